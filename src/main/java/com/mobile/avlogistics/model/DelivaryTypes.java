/*
 * Holds an ID and Name pair as plain strings. Unlike most sibling models it does not implement
 * Serializable. toString prints " [{ID:..,Name:..}]".
 */
package com.mobile.avlogistics.model;

public class DelivaryTypes {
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
