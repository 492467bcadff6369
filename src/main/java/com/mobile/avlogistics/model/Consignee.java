/*
 * Pairs an ID with a Name, both free text, and prints them as " [{ID:<id>,Name:<name>}]", with
 * unset fields shown as null.
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;

public class Consignee implements Serializable {
    private String ID;
    private String Name;

    @Override
    public String toString() {
        return " [{ID:"+ID+",Name:"+Name+"}]";
    }

    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }
}
