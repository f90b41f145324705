/*
 * Write-only body of the password reset; the FEIN, email and state code are only serialized.
 */
package com.quavavia.newhirereporting.models.request;

/**
 * Password reset request by FEIN, email and state code.
 */
public class ForgotPasswordRequest extends BaseRequest {
    private String fein;
    private String email;
    private String stateCode;

    public ForgotPasswordRequest() {
    }

    public void setFein(String fein) {
        this.fein = fein;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }
}
