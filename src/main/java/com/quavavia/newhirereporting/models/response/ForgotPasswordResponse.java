/*
 * Response for a forgot-password request, with only the inherited status fields.
 */
package com.quavavia.newhirereporting.models.response;

public class ForgotPasswordResponse extends BaseResponse {
    public ForgotPasswordResponse() {
    }
}
