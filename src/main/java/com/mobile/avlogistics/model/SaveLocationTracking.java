/*
 * Carries one location sample as strings: a user id, a timestamp, system info, latitude and
 * longitude, each with a plain getter and setter. Unlike the other models here, it does not
 * implement Serializable.
 */
package com.mobile.avlogistics.model;

public class SaveLocationTracking 
{
	private String Userid;
	private String DateTimestamp;
	private String SystemInfo;
	/**
	 * Coordinates stay as text, so any numeric parsing or range check is left to the caller.
	 */
	private String Latitude;
	private String Longitude;
	public String getUserid() {
		return Userid;
	}
	public void setUserid(String userid) {
		Userid = userid;
	}
	public String getDateTimestamp() {
		return DateTimestamp;
	}
	public void setDateTimestamp(String dateTimestamp) {
		DateTimestamp = dateTimestamp;
	}
	public String getSystemInfo() {
		return SystemInfo;
	}
	public void setSystemInfo(String systemInfo) {
		SystemInfo = systemInfo;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
}
