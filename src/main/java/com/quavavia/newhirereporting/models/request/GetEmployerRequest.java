/*
 * Carries no body fields; the caller builds the whole address and the sender reads it back through
 * getUrl.
 */
package com.quavavia.newhirereporting.models.request;

/**
 * Employee details lookup; the whole address is given by url.
 */
public class GetEmployerRequest extends BaseRequest {
    private String url;

    public GetEmployerRequest() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
