/*
 * Pairs an ID with a Name as unchecked strings. toString renders " [{ID:<id>,Name:<name>}]", with
 * null for whichever field was never set.
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;

public class LoadType implements Serializable {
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
