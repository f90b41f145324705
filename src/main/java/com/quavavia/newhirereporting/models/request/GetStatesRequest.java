/*
 * Sent with nothing beyond what BaseRequest holds.
 */
package com.quavavia.newhirereporting.models.request;

/**
 * States lookup; it carries no parameters.
 */
public class GetStatesRequest extends BaseRequest {
    public GetStatesRequest() {
    }
}
