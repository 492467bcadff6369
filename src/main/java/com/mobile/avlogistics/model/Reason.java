/*
 * Holds an ID, Name and Code as plain strings, with accessors that store and return them
 * unchanged. toString prints " [{ID:<id>,Name:<name>,Code:<code>}]", with null for unset fields.
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;

public class Reason implements Serializable {
    private String ID;
    private String Name;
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
