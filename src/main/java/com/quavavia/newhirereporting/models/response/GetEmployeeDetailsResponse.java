/*
 * Marker type that keeps the employee lookup answer distinct from the others.
 */
package com.quavavia.newhirereporting.models.response;

/**
 * Adds no fields; the employee lookup reports only the base status and message.
 */
public class GetEmployeeDetailsResponse extends BaseResponse {
    public GetEmployeeDetailsResponse() {
    }
}
