/*
 * Holds one AWB string and prints it as "{AWB:<value>}", with null printed as "null".
 */
package com.mobile.avlogistics.model;

public class AWB {
    private String AWB;

    public String getAWB() {
        return AWB;
    }

    public void setAWB(String value) {
        this.AWB = value;
    }

    @Override
    public  String  toString ()
    {
        return "{AWB:"+AWB+"}";
    }
}
