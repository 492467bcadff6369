/*
 * Wraps a list of AWB objects. toString prefixes it with "AWBList:", so a single entry prints as
 * "AWBList:[{AWB:[{AWB:X}]}]".
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;
import java.util.List;

public class InOutScanBulkAWBResponse implements Serializable {
    private List<AWB> AWB;

    @Override
    public String toString() {
        return "AWBList:[{AWB:"+AWB+"}]";
    }

    public List<AWB> getAWB() { return AWB; }
    public void setAWB(List<AWB> awBList)
    {
        this.AWB = awBList;
    }
}
