/*
 * Wraps a list of SaveBookingInOutScanRequest items under Data, and the getter returns that list
 * without copying it. toString yields "{[{Data:null}]" until setData is called.
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;
import java.util.List;

public class InOutScanResponse implements Serializable {
    private List<SaveBookingInOutScanRequest> Data;

    @Override
    public String toString() {
        return "{[{Data:"+Data+"}]";
    }

    public List<SaveBookingInOutScanRequest> getData() { return Data; }
    public void setData(List<SaveBookingInOutScanRequest> data)
    {
        this.Data = data;
    }
}
