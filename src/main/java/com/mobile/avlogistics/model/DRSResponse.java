package com.mobile.avlogistics.model;

import java.io.Serializable;
import java.util.List;

/**
 * A route's delivery run sheet of a date. A new one holds no Data (null) until the reply or a setter fills it.
 */
public class DRSResponse implements Serializable {
    private String code;
    private String description;
    private List<DRSData> Data;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public List<DRSData> getData() {
        return Data;
    }

    /**
     * Replaces the list itself, not its contents. Passing null restores the no-Data state of a new
     * response.
     */
    public void setData(List<DRSData> data) {
        this.Data = data;
    }
}
