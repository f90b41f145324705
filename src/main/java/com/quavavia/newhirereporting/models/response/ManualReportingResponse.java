/*
 * Response for a manual report, with only the inherited status fields.
 */
package com.quavavia.newhirereporting.models.response;

public class ManualReportingResponse extends BaseResponse {
    public ManualReportingResponse() {
    }
}
