/*
 * Response for a password change, with only the inherited status fields.
 */
package com.quavavia.newhirereporting.models.response;

public class ChangePasswordResponse extends BaseResponse {
    public ChangePasswordResponse() {
    }
}
