/*
 * Write-only apart from the session id, which the sender reads back.
 */
package com.quavavia.newhirereporting.models.request;

/**
 * Logout; only the session id is sent.
 */
public class LogoutRequest extends BaseRequest {
    private String jSessionId;

    public LogoutRequest() {
    }

    public String getjSessionId() {
        return jSessionId;
    }

    public void setjSessionId(String jSessionId) {
        this.jSessionId = jSessionId;
    }
}
