/*
 * Plain data holder for an address; every field is text and stays null until a setter sets it, and
 * each getter returns the stored value unchanged.
 */
package com.quavavia.newhirereporting.models.pojo;

/**
 * Postal address of an employer or employee; addrType "P" marks the primary one.
 */
public class Address {
    private String addrType;
    private String street1;
    private String street2;
    private String street3;
    private String city;
    private String state;
    /**
     * Postal code, zip4, phone and fax are strings, so leading zeros and formatting are kept as
     * given.
     */
    private String postalCode;
    private String zip4;
    private String phoneNumber;
    private String fax;
    private String contact;
    private String contactFirstName;

    /**
     * The no-argument constructor lets reflective converters create instances.
     */
    public Address() {
    }

    public String getStreet1() {
        return street1;
    }

    public String getStreet2() {
        return street2;
    }

    public String getStreet3() {
        return street3;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getZip4() {
        return zip4;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFax() {
        return fax;
    }

    public String getContact() {
        return contact;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public void setStreet3(String street3) {
        this.street3 = street3;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setZip4(String zip4) {
        this.zip4 = zip4;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactFirstName(String contactFirstName) {
        this.contactFirstName = contactFirstName;
    }
}
