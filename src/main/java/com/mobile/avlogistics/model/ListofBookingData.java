/*
 * Holds one row of 12 text fields, with a getter and setter for each and no logic between them.
 * Values such as Weight, NoOfPcs and BookingDate stay strings, so nothing here checks format or
 * range. Null or empty input is kept as given. toString is the only derived output.
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;

public class ListofBookingData implements Serializable {
    private String BookingDate;
    private String AWB;
    private String UserName;
    private String Weight;
    /**
     * Piece count as text, for example "3". It is not parsed, so any string is stored as readily.
     */
    private String NoOfPcs;
    private String PinCode;
    private String Customer;
    private String Consignee;
    /**
     * Src and Dest are independent strings; nothing here compares them or requires them to differ.
     */
    private String Src;
    private String Dest;
    private String ToArea;
    /**
     * Declared last and unrelated to AWB; either may be null until set.
     */
    private String Id;

    @Override
    public String toString() {
        // Joins the fields in declaration order as unquoted name:value pairs, printing null for
        // unset ones. With only AWB "A1" and Id "5" set, it starts " [{BookingDate:null,AWB:A1,"
        // and ends ",Id:5}]".
        return " [{BookingDate:"+BookingDate+
                ",AWB:"+AWB+
                ",UserName:"+UserName+
                ",Weight:"+Weight+
                ",NoOfPcs:"+NoOfPcs+
                ",PinCode:"+PinCode+
                ",Customer:"+Customer+
                ",Consignee:"+Consignee+
                ",Src:"+Src+
                ",Dest:"+Dest+
                ",ToArea:"+ToArea+
                ",Id:"+Id+
                "}]";
    }


    public String getBookingDate() {
        return BookingDate;
    }

    public void setBookingDate(String value) {
        this.BookingDate = value;
    }

    public String getAWB() {
        return AWB;
    }

    public void setAWB(String value) {
        this.AWB = value;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String value) {
        this.UserName = value;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String value) {
        this.Weight = value;
    }

    public String getNoOfPcs() {
        return NoOfPcs;
    }

    public void setNoOfPcs(String value) {
        this.NoOfPcs = value;
    }

    public String getPinCode() {
        return PinCode;
    }

    public void setPinCode(String value) {
        this.PinCode = value;
    }

    public String getCustomer() {
        return Customer;
    }

    public void setCustomer(String value) {
        this.Customer = value;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String value) {
        this.Consignee = value;
    }

    public String getSrc() {
        return Src;
    }

    public void setSrc(String value) {
        this.Src = value;
    }

    public String getDest() {
        return Dest;
    }

    public void setDest(String value) {
        this.Dest = value;
    }

    public String getToArea() {
        return ToArea;
    }

    public void setToArea(String value) {
        this.ToArea = value;
    }

    public String getId() {
        return Id;
    }

    public void setId(String value) {
        this.Id = value;
    }
}
