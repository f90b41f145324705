/*
 * Plain holder for one state as Gson reads it from app_config.json or from an answer that lists
 * states. The getters expose the contact, FAQ, hidden-field and SFTP values, but only the code,
 * name and ZIP prefix have setters, so every other field is filled only by deserialization.
 */
package com.quavavia.newhirereporting.models.pojo;

/**
 * A new hire reporting state with its contact details, FAQ address, SFTP drop and the
 * comma separated view tags that its manual report form hides.
 */
public class StateInfo {
    private String stateCode;
    private String stateName;
    private String zipCode;
    private String contactNumber;
    private String email;
    private String faqURL;
    /**
     * One string that holds several view tags, separated by commas.
     */
    private String hideFields;
    private String hostName;
    private String userName;
    private String password;
    private String directoryLocation;

    public StateInfo() {
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getStateName() {
        return stateName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getFaqURL() {
        return faqURL;
    }

    public String getHideFields() {
        return hideFields;
    }

    public String getHostName() {
        return hostName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getDirectoryLocation() {
        return directoryLocation;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /**
     * AppConfig.getStates sets this to an empty string on each copy it makes; the class has no
     * getter for it.
     */
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
