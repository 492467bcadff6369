/*
 * Carries one booking as 29 text fields, with a getter and setter per field and no logic between
 * them. Each setter stores its argument unchanged, so null, empty or untrimmed strings pass
 * through and come back from the getter as given. Counts, weights, codes and the Value field are
 * all kept as strings, and nothing here parses or checks them. toString is the only derived
 * output, listing every field in a fixed order. The class is Serializable but declares no
 * serialVersionUID, so Java computes one from the class shape, and adding or removing fields
 * changes it.
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;

public class BookingDetails  implements Serializable{
    private String id;
    /**
     * Held as text; no date format is parsed or enforced here.
     */
    private String Dt;
    private String AWB;
    private String CustomerId;
    /**
     * Piece count as text, for example "3". PCS_Display below is a separate field and is never
     * derived from this one.
     */
    private String pcs_cnt;
    /**
     * Weight as text, such as "2.5". No unit or number format is enforced here.
     */
    private String weight;
    private String ToMobile;
    private String Consignee;
    private String Address1;
    private String Address2;
    private String Address3;
    private String PinCode;
    private String Area;
    /**
     * The capital letter keeps this field apart from the parameter in setValue(String value),
     * which is what lets that setter assign this.Value without a clash.
     */
    private String Value;
    private String InvoiceNumber;
    private String CustName;
    private String CustAddress;
    private String CustContact;
    /**
     * Stored apart from ToStateCode and the To-side hub fields. Nothing here compares or links
     * them, so a hub code and its name can disagree.
     */
    private String FrmStateCode;
    private String ToStateCode;
    private String ToHubName;
    private String ToHubCode;
    private String ToStateName;
    private String ToHubAreaName;
    private String PCS_Display;
    private String CmpAddress;
    private String FromDisplay;
    private String CompanyName;
    private String Reference;

    @Override
    public String toString() {
        // Builds one string by concatenation in declaration order, writing each pair as name:value
        // with no quotes or escaping; a null field appears as the word null. With only AWB set to
        // "A1", the output begins " [{id:null,Dt:null,AWB:A1," and ends ",Reference:null}]". The
        // leading space and the square brackets are part of the literal, so anything that parses
        // or compares this text must expect them.
        return " [{id:"+id+
                ",Dt:"+Dt+
                ",AWB:"+AWB+
                ",CustomerId:"+CustomerId+
                ",pcs_cnt:"+pcs_cnt+
                ",weight:"+weight+
                ",ToMobile:"+ToMobile+
                ",Consignee:"+Consignee+
                ",Address1:"+Address1+
                ",Address2:"+Address2+
                ",Address3:"+Address3+
                ",PinCode:"+PinCode+
                ",Area:"+Area+
                ",Value:"+Value+
                ",InvoiceNumber:"+InvoiceNumber+
                ",CustName:"+CustName+
                ",CustAddress:"+CustAddress+
                ",CustContact:"+CustContact+
                ",FrmStateCode:"+FrmStateCode+
                ",ToStateCode:"+ToStateCode+
                ",ToHubName:"+ToHubName+
                ",ToHubCode:"+ToHubCode+
                ",ToStateName:"+ToStateName+
                ",ToHubAreaName:"+ToHubAreaName+
                ",PCS_Display:"+PCS_Display+
                ",CmpAddress:"+CmpAddress+
                ",FromDisplay:"+FromDisplay+
                ",CompanyName:"+CompanyName+
                ",Reference:"+Reference+
                "}]";
    }

    public String getId() {
        return id;
    }

    /**
     * The parameter shares the field's name, so the this. prefix is required. Without it the
     * parameter would be assigned to itself and the field would stay unchanged.
     */
    public void setId(String id) {
        this.id = id;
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

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String value) {
        this.CustomerId = value;
    }

    public String getPcs_cnt() {
        return pcs_cnt;
    }

    /**
     * Same shadowing as setId: this. is what reaches the field.
     */
    public void setPcs_cnt(String pcs_cnt) {
        this.pcs_cnt = pcs_cnt;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Parameter shadows the field, so this. must stay.
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getToMobile() {
        return ToMobile;
    }

    public void setToMobile(String value) {
        this.ToMobile = value;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String value) {
        this.Consignee = value;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String value) {
        this.Address1 = value;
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

    public String getPinCode() {
        return PinCode;
    }

    public void setPinCode(String value) {
        this.PinCode = value;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String value) {
        this.Area = value;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        this.Value = value;
    }

    public String getInvoiceNumber() {
        return InvoiceNumber;
    }

    public void setInvoiceNumber(String value) {
        this.InvoiceNumber = value;
    }

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String value) {
        this.CustName = value;
    }

    public String getCustAddress() {
        return CustAddress;
    }

    public void setCustAddress(String value) {
        this.CustAddress = value;
    }

    public String getCustContact() {
        return CustContact;
    }

    public void setCustContact(String value) {
        this.CustContact = value;
    }

    public String getFrmStateCode() {
        return FrmStateCode;
    }

    public void setFrmStateCode(String value) {
        this.FrmStateCode = value;
    }

    public String getToStateCode() {
        return ToStateCode;
    }

    public void setToStateCode(String value) {
        this.ToStateCode = value;
    }

    public String getToHubName() {
        return ToHubName;
    }

    public void setToHubName(String value) {
        this.ToHubName = value;
    }

    public String getToHubCode() {
        return ToHubCode;
    }

    public void setToHubCode(String value) {
        this.ToHubCode = value;
    }

    public String getToStateName() {
        return ToStateName;
    }

    public void setToStateName(String value) {
        this.ToStateName = value;
    }

    public String getToHubAreaName() {
        return ToHubAreaName;
    }

    public void setToHubAreaName(String value) {
        this.ToHubAreaName = value;
    }

    public String getPCS_Display() {
        return PCS_Display;
    }

    public void setPCS_Display(String value) {
        this.PCS_Display = value;
    }

    public String getCmpAddress() {
        return CmpAddress;
    }

    public void setCmpAddress(String value) {
        this.CmpAddress = value;
    }

    public String getFromDisplay() {
        return FromDisplay;
    }

    public void setFromDisplay(String value) {
        this.FromDisplay = value;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String value) {
        this.CompanyName = value;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String value) {
        this.Reference = value;
    }
}
