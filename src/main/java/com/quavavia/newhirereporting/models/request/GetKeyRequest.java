/*
 * Write-only; the employer id is a String here, unlike the Integer in ChangePasswordRequest.
 */
package com.quavavia.newhirereporting.models.request;

/**
 * Asks for the encryption key of the signed-in employer.
 */
public class GetKeyRequest extends BaseRequest {
    private String employerId;

    public GetKeyRequest() {
    }

    public void setEmployerId(String employerId) {
        this.employerId = employerId;
    }
}
