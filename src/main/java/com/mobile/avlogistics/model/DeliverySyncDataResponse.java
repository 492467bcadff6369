/*
 * Wraps a list of SaveDRSRequest items under Data. The getter returns the stored list itself, and
 * toString prints it as "{[{Data:<list>}]".
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;
import java.util.List;

public class DeliverySyncDataResponse implements Serializable {
    private List<SaveDRSRequest> Data;

    @Override
    public String toString() {
        return "{[{Data:"+Data+"}]";
    }

    public List<SaveDRSRequest> getData() { return Data; }
    public void setData(List<SaveDRSRequest> data)
    {
        this.Data = data;
    }
}
