/*
 * Response for an image upload, with only the inherited status fields.
 */
package com.quavavia.newhirereporting.models.response;

public class UploadImageResponse extends BaseResponse {
    public UploadImageResponse() {
    }
}
