/*
 * Common result holder that every response in this package extends: status text and status code,
 * message, error code, headers, authentication id and transaction entries. Fields start null, or 0
 * for the status code, and are filled through the constructors or the setters.
 */
package com.quavavia.newhirereporting.models.response;

import okhttp3.Headers;

import com.quavavia.newhirereporting.models.pojo.TransactionData;

import java.util.List;

public class BaseResponse {
    private Headers header;
    private String authenticationId;
    private String status;
    private List<TransactionData> transactiondata;
    private String displayMessage;
    private Integer ErrorCode;
    /**
     * A primitive int, so it reads 0 when no constructor or setter has given it a value.
     */
    private int StatusCode;
    private String Message;

    public BaseResponse() {
    }

    /**
     * Sets only the status code and the message; every other field stays null.
     */
    public BaseResponse(int statusCode, String message) {
        this.StatusCode = statusCode;
        this.Message = message;
    }

    /**
     * Stores the status code and the message, the same as the two-argument form.
     */
    public BaseResponse(int statusCode, String message, String stackTrace) {
        this.StatusCode = statusCode;
        this.Message = message;
    }

    /**
     * Like the two-argument form, this sets only the status code and the last argument, message.
     */
    public BaseResponse(int statusCode, String stackTrace, String errorMessage, String message) {
        this.StatusCode = statusCode;
        this.Message = message;
    }

    public String getAuthenticationId() {
        return authenticationId;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public Integer getErrorCode() {
        return ErrorCode;
    }

    public Headers getHeader() {
        return header;
    }

    public String getMessage() {
        return Message;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public List<TransactionData> getTransactiondata() {
        return transactiondata;
    }

    public void setAuthenticationId(String authenticationId) {
        this.authenticationId = authenticationId;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setErrorCode(Integer errorCode) {
        ErrorCode = errorCode;
    }

    public void setHeader(Headers header) {
        this.header = header;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusCode(int statusCode) {
        this.StatusCode = statusCode;
    }

    public void setTransactiondata(List<TransactionData> transactiondata) {
        this.transactiondata = transactiondata;
    }
}
