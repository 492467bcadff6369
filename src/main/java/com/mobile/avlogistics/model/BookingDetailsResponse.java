package com.mobile.avlogistics.model;

import java.util.List;

/**
 * The booking sticker: the details printed on a booking's label.
 */
public class BookingDetailsResponse {
    private String code;
    private String description;
    private List<BookingDetails> Data;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Data has no initial value, so this returns null unless the reply filled it.
     */
    public List<BookingDetails> getData() {
        return Data;
    }
}
