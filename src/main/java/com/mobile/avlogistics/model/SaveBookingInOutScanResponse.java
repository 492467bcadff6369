/*
 * Carries an ID and Name as plain strings and, unlike most sibling models, is not Serializable.
 * toString prints " [{ID:<id>,Name:<name>}]".
 */
package com.mobile.avlogistics.model;

public class SaveBookingInOutScanResponse  {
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
