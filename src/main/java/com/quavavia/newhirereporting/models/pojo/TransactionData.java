/*
 * Read-only holder for one error of a response; it has no setters, so the code and description are
 * set only when the answer is deserialized.
 */
package com.quavavia.newhirereporting.models.pojo;

/**
 * One error entry of a response: the code (for example "E606") and its description.
 */
public class TransactionData {
    private String errorCode;
    private String errorDescription;

    public TransactionData() {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
