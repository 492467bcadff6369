/*
 * Holds 13 text fields, among them Status, ErrorCode, ApplicationId and Role, with a getter and
 * setter for each. Unlike the other models, the fields are public, so callers can read or
 * overwrite them directly and the accessors add nothing beyond naming. No field is parsed or
 * checked. toString lists all of them in declaration order.
 */
package com.mobile.avlogistics.model;

import java.io.Serializable;

public class LoginNodes implements Serializable {
    /**
     * Public and mutable: any holder of the object can change it without going through setStatus.
     */
    public String Status;
    /**
     * Kept as text beside Status; nothing here ties one value to the other.
     */
    public String ErrorCode;
    public String ApplicationId;
    public String ID;
    public String Name;
    public String Code;
    public String FirstName;
    public String LastName;
    public String Email;
    public String Title;
    public String Branch;
    public String Cell;
    public String Role;

    @Override
    public String toString() {
        // Concatenates all 13 fields as name:value pairs without quoting. A null field prints as
        // null, so an empty object starts " [{Status:null,ErrorCode:null,". Email and Cell appear
        // in full, so the result carries contact details wherever it is written.
        return " [{Status:"+Status+
                ",ErrorCode:"+ErrorCode+
                ",ApplicationId:"+ApplicationId+
                ",ID:"+ID+
                ",Name:"+Name+
                ",Code:"+Code+
                ",FirstName:"+FirstName+
                ",LastName:"+LastName+
                ",Email:"+Email+
                ",Title:"+Title+
                ",Branch:"+Branch+
                ",Cell:"+Cell+
                ",Role:"+Role+
                "}]";
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String value) {
        this.Status = value;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String value) {
        this.ErrorCode = value;
    }

    public String getApplicationId() {
        return ApplicationId;
    }

    public void setApplicationId(String value) {
        this.ApplicationId = value;
    }

    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String value) {
        this.Code = value;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String value) {
        this.FirstName = value;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String value) {
        this.LastName = value;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        this.Email = value;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String value) {
        this.Branch = value;
    }

    public String getCell() {
        return Cell;
    }

    public void setCell(String value) {
        this.Cell = value;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String value) {
        this.Role = value;
    }
}
