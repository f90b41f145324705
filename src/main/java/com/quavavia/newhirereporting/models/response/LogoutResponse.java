/*
 * Response for a logout, with only the inherited status fields.
 */
package com.quavavia.newhirereporting.models.response;

public class LogoutResponse extends BaseResponse {
    public LogoutResponse() {
    }
}
