package com.mobile.avlogistics.model;

/**
 * Reply to a delivery or pickup save, single or bulk; the screens read nothing of it.
 */
public class SaveDeliveryResponse {
}
