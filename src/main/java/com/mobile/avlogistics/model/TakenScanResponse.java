/*
 * Holds a server reply with a code, a description, a DRSNo and a PkrNo, which Gson fills in
 * LoginNodeParser.parserTakenScanResponse.
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;

public class TakenScanResponse implements Serializable
{
	
	/**
	 * Gson matches JSON keys to these names exactly, so the reply must use lowercase code and
	 * description and the capitalised DRSNo and PkrNo. Any key that doesn't match leaves its field
	 * null.
	 */
	private String code;
	private String description;
	private String DRSNo;
	private String PkrNo;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDRSNo() {
		return DRSNo;
	}
	public void setDRSNo(String dRSNo) {
		DRSNo = dRSNo;
	}
	public String getPkrNo() {
		return PkrNo;
	}
	public void setPkrNo(String pkrNo) {
		PkrNo = pkrNo;
	}
	@Override
	public String toString() {
		return " [{code:" + code + ",description:" + description + ",DRSNo:"
				+ DRSNo + ",PkrNo:" + PkrNo + "}]";
	}
	
}
