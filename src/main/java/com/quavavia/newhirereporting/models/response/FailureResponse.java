/*
 * Error response whose constructors pass a status code and a message to the base type; a null
 * statusCode throws NullPointerException when it is unboxed to int.
 */
package com.quavavia.newhirereporting.models.response;

public class FailureResponse extends BaseResponse {
    public FailureResponse() {
    }

    public FailureResponse(Integer statusCode, String message) {
        super(statusCode, message);
    }

    /**
     * errorMessage becomes the stored message.
     */
    public FailureResponse(String stackTrace, String errorMessage, Integer statusCode) {
        super(statusCode, errorMessage, stackTrace);
    }
}
