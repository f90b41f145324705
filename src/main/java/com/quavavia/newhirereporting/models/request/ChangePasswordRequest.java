/*
 * Body of the password change. Only the session id can be read back, which lets the caller take it
 * out for the Cookie header, while the two passwords and the employer id are only serialized.
 */
package com.quavavia.newhirereporting.models.request;

/**
 * Password change; the session id is sent as the Cookie header.
 */
public class ChangePasswordRequest extends BaseRequest {
    private String password;
    /**
     * Boxed Integer, so it stays null until a caller sets it.
     */
    private Integer employerId;
    private String oldPassword;
    private String jsessionId;

    public ChangePasswordRequest() {
    }

    public String getJsessionId() {
        return jsessionId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmployerId(Integer employerId) {
        this.employerId = employerId;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setJsessionId(String jsessionId) {
        this.jsessionId = jsessionId;
    }
}
