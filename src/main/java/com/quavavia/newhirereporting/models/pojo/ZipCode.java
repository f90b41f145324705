/*
 * Read-only pair that ties a ZIP prefix to a state code; AppConfig loads the whole list from
 * app_config.json and hands out copies of the list.
 */
package com.quavavia.newhirereporting.models.pojo;

/**
 * A three-digit ZIP prefix that belongs to a state.
 */
public class ZipCode {
    private String stateCode;
    private String zipCode;

    public ZipCode() {
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getZipCode() {
        return zipCode;
    }
}
