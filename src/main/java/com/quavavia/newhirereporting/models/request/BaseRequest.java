/*
 * Root of every request body; the authentication id can be set but not read here, so it matters
 * only when the request is serialized.
 */
package com.quavavia.newhirereporting.models.request;

/**
 * Base of every request; the authentication id is shared by the session-bound ones.
 */
public class BaseRequest {
    private String authenticationId;

    public BaseRequest() {
    }

    public void setAuthenticationId(String authenticationId) {
        this.authenticationId = authenticationId;
    }
}
