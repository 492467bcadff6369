/*
 * Holds the values of one save request as plain strings: delivery date and time, who received it,
 * DRSNo, RTOReasonId, DelTypeId, AWB, type, system info, user id, Idproof, POD, DRSSign and
 * MobSign. Callers fill it through the setters and read it back through the getters. The class
 * does no parsing, checking or conversion, so every format rule belongs to whoever builds or reads
 * it.
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;

/**
 * It is Serializable without a declared serialVersionUID, so the runtime derives one from the
 * class shape. Adding, removing or retyping a field changes that value, and copies serialized
 * before the change then fail to deserialize.
 */
public class SaveDRSRequest implements Serializable
{
	
	/**
	 * Every field is a String, dates and ids included, and stays null until its setter runs.
	 */
	private String DeliveryDate;
	private String ReceivedBy;
	private String Time;
	private String SMS;
	private String DRSNo;
	private String RTOReasonId;
	private String DelTypeId;
	private String AWB;
	private String Type;
	private String SystemInfo;
	private String UserId;
	private String Idproof;
	private String POD;
	private String DRSSign;
	private String MobSign;
	public String getDeliveryDate() {
		return DeliveryDate;
	}
	public void setDeliveryDate(String deliveryDate) {
		DeliveryDate = deliveryDate;
	}
	public String getReceivedBy() {
		return ReceivedBy;
	}
	public void setReceivedBy(String receivedBy) {
		ReceivedBy = receivedBy;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getSMS() {
		return SMS;
	}
	public void setSMS(String sMS) {
		SMS = sMS;
	}
	public String getDRSNo() {
		return DRSNo;
	}
	public void setDRSNo(String dRSNo) {
		DRSNo = dRSNo;
	}
	public String getRTOReasonId() {
		return RTOReasonId;
	}
	public void setRTOReasonId(String rTOReasonId) {
		RTOReasonId = rTOReasonId;
	}
	public String getDelTypeId() {
		return DelTypeId;
	}
	public void setDelTypeId(String delTypeId) {
		DelTypeId = delTypeId;
	}
	public String getAWB() {
		return AWB;
	}
	public void setAWB(String aWB) {
		AWB = aWB;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getSystemInfo() {
		return SystemInfo;
	}
	public void setSystemInfo(String systemInfo) {
		SystemInfo = systemInfo;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getIdproof() {
		return Idproof;
	}
	public void setIdproof(String idproof) {
		Idproof = idproof;
	}
	public String getPOD() {
		return POD;
	}
	public void setPOD(String pOD) {
		POD = pOD;
	}
	public String getDRSSign() {
		return DRSSign;
	}
	public void setDRSSign(String dRSSign) {
		DRSSign = dRSSign;
	}
	public String getMobSign() {
		return MobSign;
	}
	public void setMobSign(String mobSign) {
		MobSign = mobSign;
	}
}
