package com.mobile.avlogistics.model;

import java.io.Serializable;
import java.util.List;

/**
 * A route's pickups of a date.
 */
public class PickupResponse implements Serializable {
    private String code;
    private String description;
    private List<PickupData> Data;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public List<PickupData> getData() {
        return Data;
    }
}
