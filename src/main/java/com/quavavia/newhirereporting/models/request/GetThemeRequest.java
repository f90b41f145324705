/*
 * Carries only the relative address, which the sender reads back and resolves against the base
 * URL.
 */
package com.quavavia.newhirereporting.models.request;

/**
 * Theme lookup; stateCodeUrl is the address relative to the base URL.
 */
public class GetThemeRequest extends BaseRequest {
    private String stateCodeUrl;

    public GetThemeRequest() {
    }

    public String getStateCodeUrl() {
        return stateCodeUrl;
    }

    public void setStateCodeUrl(String stateCodeUrl) {
        this.stateCodeUrl = stateCodeUrl;
    }
}
