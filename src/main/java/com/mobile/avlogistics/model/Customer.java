/*
 * Holds an ID, Name and Code as unchecked strings. toString prints them in that order, for example
 * " [{ID:7,Name:null,Code:C1}]" when Name is unset.
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;

public class Customer implements Serializable {
    private String ID;
    private String Name;
    /**
     * Kept apart from ID; nothing here requires the two to differ or to match.
     */
    private String Code;

    @Override
    public String toString() {
        return " [{ID:"+ID+",Name:"+Name+",Code:"+Code+"}]";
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

    public String getCode() {
        return Code;
    }

    public void setCode(String value) {
        this.Code = value;
    }
}
