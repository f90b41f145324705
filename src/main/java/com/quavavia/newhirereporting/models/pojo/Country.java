/*
 * Country code and name pair; the code is text, so codes with leading zeros keep them.
 */
package com.quavavia.newhirereporting.models.pojo;

/**
 * Country entry for the manual reporting spinner; code "00" is the hint entry.
 */
public class Country {
    private String countryCode;
    private String countryName;

    public Country() {
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
