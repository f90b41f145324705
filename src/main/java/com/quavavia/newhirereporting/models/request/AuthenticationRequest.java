/*
 * Write-only body of the sign-in call; nothing here reads the FEIN, state code or password back,
 * so they are used only when the object is serialized.
 */
package com.quavavia.newhirereporting.models.request;

/**
 * Sign-in by FEIN, password and state code.
 */
public class AuthenticationRequest extends BaseRequest {
    private String fein;
    private String stateCode;
    private String password;

    public AuthenticationRequest() {
    }

    public void setFein(String fein) {
        this.fein = fein;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
