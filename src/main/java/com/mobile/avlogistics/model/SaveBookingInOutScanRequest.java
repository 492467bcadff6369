/*
 * Collects eight text fields, among them BookingDate, AWB, Manifest, DRSNo and PkrNo, with a
 * getter and setter per field and no other behaviour. InOutScanResponse holds a list of these
 * under Data. DRSNo and PkrNo mirror the numbers carried by DRSData and PickupData, and nothing
 * here requires either to be set.
 */
package com.mobile.avlogistics.model;

public class SaveBookingInOutScanRequest {
    private String BookingDate;
    private String AWB;
    private String Manifest;
    /**
     * Free text; its content is neither built nor checked here.
     */
    private String SystemInfo;
    private String UserId;
    private String DRSNo;
    /**
     * Independent of AWB; both may be set or left null.
     */
    private String Id;
    private String PkrNo;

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

    public String getManifest() {
        return Manifest;
    }

    public void setManifest(String value) {
        this.Manifest = value;
    }

    public String getSystemInfo() {
        return SystemInfo;
    }

    public void setSystemInfo(String value) {
        this.SystemInfo = value;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String value) {
        this.UserId = value;
    }

    public String getDRSNo() {
        return DRSNo;
    }

    public void setDRSNo(String value) {
        this.DRSNo = value;
    }

    public String getId() {
        return Id;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public String getPkrNo() {
        return PkrNo;
    }

    public void setPkrNo(String value) {
        this.PkrNo = value;
    }
}
