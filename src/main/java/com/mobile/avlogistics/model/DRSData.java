/*
 * Carries one row of 17 text fields, with a getter and setter for each, storing whatever is
 * passed, null included, without parsing or checking. It has the same fields as PickupData, except
 * that DRSNo stands where PickupData has PkrNo. Nothing in either class links or converts the two.
 * toString prints the fields in declaration order.
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;

public class DRSData implements Serializable{
    private String Dt;
    private String AWB;
    private String ApplicationId;
    /**
     * Held as text; this class neither parses nor formats it.
     */
    private String LastUpdateTimestamp;
    private String pcs_cnt;
    private String Weight;
    /**
     * Counterpart of PickupData.PkrNo; it sits at the same position in toString output.
     */
    private String DRSNo;
    private String Area;
    private String CustomerName;
    private String ToMobile;
    private String Address1;
    private String Consignee;
    private String Address2;
    private String Address3;
    private String color;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String Status;
    private String Pin;

    @Override
    public String toString() {
        // Concatenates every field as name:value pairs with no quoting, wrapped in a leading space
        // and " [{ ... }]". An unset field prints as null, so a row with only AWB "A1" starts "
        // [{Dt:null,AWB:A1,".
        return " [{Dt:"+Dt+
                ",AWB:"+AWB+
                ",ApplicationId:"+ApplicationId+
                ",LastUpdateTimestamp:"+LastUpdateTimestamp+
                ",pcs_cnt:"+pcs_cnt+
                ",Weight:"+Weight+
                ",DRSNo:"+DRSNo+
                ",Area:"+Area+
                ",CustomerName:"+CustomerName+
                ",ToMobile:"+ToMobile+
                ",Address1:"+Address1+
                ",Consignee:"+Consignee+
                ",Address2:"+Address2+
                ",Address3:"+Address3+
                ",color:"+color+
                ",Status:"+Status+
                ",Pin:"+Pin+
                "}]";
    }

    public String getDt() {
        return Dt;
    }

    public void setDt(String value) {
        this.Dt = value;
    }

    public String getAWB() {
        return AWB;
    }

    public void setAWB(String value) {
        this.AWB = value;
    }

    public String getApplicationId() {
        return ApplicationId;
    }

    public void setApplicationId(String value) {
        this.ApplicationId = value;
    }

    public String getLastUpdateTimestamp() {
        return LastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp(String value) {
        this.LastUpdateTimestamp = value;
    }

    public String getPcs_cnt() {
        return pcs_cnt;
    }

    /**
     * The parameter shadows the field, so this. is required to assign it.
     */
    public void setPcs_cnt(String pcs_cnt) {
        this.pcs_cnt = pcs_cnt;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String value) {
        this.Weight = value;
    }

    public String getDRSNo() {
        return DRSNo;
    }

    public void setDRSNo(String value) {
        this.DRSNo = value;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String value) {
        this.Area = value;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String value) {
        this.CustomerName = value;
    }

    public String getToMobile() {
        return ToMobile;
    }

    public void setToMobile(String value) {
        this.ToMobile = value;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String value) {
        this.Address1 = value;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String value) {
        this.Consignee = value;
    }

    public String getPin() {
        return Pin;
    }

    public void setPin(String value) {
        this.Pin = value;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String value) {
        this.Address2 = value;
    }

    public String getAddress3() {
        return Address3;
    }

    public void setAddress3(String value) {
        this.Address3 = value;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String value) {
        this.Status = value;
    }

    public String getColor() {
        return color;
    }

    /**
     * Same shadowing as setPcs_cnt: dropping this. would leave the field unchanged.
     */
    public void setColor(String color) {
        this.color = color;
    }
}
