/*
 * Holds one state entry (ID, Name, Code). LoginNodeParser builds these from a JSON array by
 * matching these exact field names.
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;

public class State implements Serializable
{
	
	private String ID;
	private String Name;
	private String Code;
	
	
	@Override
	public String toString() {
		// Wraps the values in a bracketed single-element form and prints null for any field that
		// was never set.
		return " [{ID:" + ID + ",Name:" + Name + ",Code:" + Code + "}]";
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
}
