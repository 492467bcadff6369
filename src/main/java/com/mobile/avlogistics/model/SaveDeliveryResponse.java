package com.mobile.avlogistics.model;

import java.io.Serializable;

/**
 * Reply to a delivery or pickup save, single or bulk: code "200" is success.
 */
public class SaveDeliveryResponse implements Serializable {
    private String code;
    private String description;
}
