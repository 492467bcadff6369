package com.mobile.avlogistics.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A route's pickups of a date.
 */
public class PickupResponse implements Serializable {
    private String code;
    private String description;
    /**
     * A new response, or an answer without Data, holds an empty list: the pickup list shows its
     * no-records dialog, and the POD-scan entry, which has no record, checks the list's size.
     */
    private List<PickupData> Data = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the held list itself, not a copy, so a caller's changes show in this response.
     */
    public List<PickupData> getData() {
        return Data;
    }
}
