/*
 * Employer data holder in which every field, identifiers included, is text and stays null until
 * set. The no-argument constructor lets reflective converters create it.
 */
package com.quavavia.newhirereporting.models.pojo;

/**
 * Employer record as the server sends it; employerId travels as a string.
 */
public class Employer {
    /**
     * As text, an identifier with leading zeros keeps them and has no numeric range.
     */
    private String employerId;
    private String name;
    private String fedId;
    private String email;
    private String loginPwd;
    private String stateCode;
    private String stateId;
    private String logonName;

    public Employer() {
    }

    public String getEmployerId() {
        return employerId;
    }

    public String getName() {
        return name;
    }

    public String getFedId() {
        return fedId;
    }

    public String getEmail() {
        return email;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getLogonName() {
        return logonName;
    }

    public void setEmployerId(String employerId) {
        this.employerId = employerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFedId(String fedId) {
        this.fedId = fedId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setLogonName(String logonName) {
        this.logonName = logonName;
    }
}
