/*
 * Carries the code, the description and the Data rows of a booking list reply; it has no setters,
 * so a new instance holds only nulls.
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;
import java.util.List;

/**
 * The bookings of a date.
 */
public class ListofBookingResponse implements Serializable {
    private String code;
    private String description;
    private List<ListofBookingData> Data;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public List<ListofBookingData> getData() {
        return Data;
    }
}
