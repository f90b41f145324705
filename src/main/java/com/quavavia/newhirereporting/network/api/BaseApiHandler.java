/*
 * Base for request handlers. It holds one static ApiClient and turns Retrofit responses into
 * ResponseCallback results. Building any subclass runs the app component's inject, which through
 * BaseApiHandlerMembersInjector writes the shared apiClient. handleResponse sends a successful
 * response to onSuccess, and sends a missing or unsuccessful response through handleErrorCode to
 * onFailure.
 */
package com.quavavia.newhirereporting.network.api;

import com.google.gson.Gson;
import com.quavavia.newhirereporting.application.NewHireApplication;
import com.quavavia.newhirereporting.models.request.BaseRequest;
import com.quavavia.newhirereporting.models.response.BaseResponse;
import com.quavavia.newhirereporting.models.response.FailureResponse;
import com.quavavia.newhirereporting.util.Logger;

import retrofit2.Response;

public abstract class BaseApiHandler {
    /**
     * Static, so every subclass shares one client, and each handler construction replaces it.
     */
    protected static ApiClient apiClient;

    public BaseApiHandler() {
        NewHireApplication.getInstance().getAppComponent().inject(this);
    }

    protected static FailureResponse createFailureResponse(final int code, final String message) {
        return new FailureResponse(code, message);
    }

    /**
     * Maps a code to a FailureResponse. Codes other than 111 and 400 are logged and reported as
     * 500. For example, 404 reaches onFailure with code 500 and the server-error message. With a
     * null callback, nothing is delivered.
     */
    public static void handleErrorCode(int errorCode, ResponseCallback responseCallback) {
        switch (errorCode) {
            // 111 is the code handleResponse uses when no response exists, not an HTTP status.
            case 111:
                if (responseCallback != null) {
                    responseCallback.onFailure(createFailureResponse(111, "Couldn't reach our server.Please Check your network Connection."));
                }
                break;
            case 400:
                if (responseCallback != null) {
                    responseCallback.onFailure(createFailureResponse(400, "Oops!!! Something went wrong please try again. Please retry"));
                }
                break;
            default:
                Logger.logError("Important issue", "" + errorCode + " Server Error code not handled.");
                if (responseCallback != null) {
                    responseCallback.onFailure(
                            createFailureResponse(500, "Some error occurred with server. Please retry"));
                }
                break;
        }
    }

    /**
     * Serializes the request with a new Gson on each call and logs it at debug level, tagged with
     * its class name.
     */
    public static void logRequest(BaseRequest request) {
        Logger.logDebug("Request " + request.getClass().getSimpleName(), new Gson().toJson(request));
    }

    static void handleResponse(Response response, ResponseCallback responseCallback) {
        if (response != null) {
            // The body is cast to BaseResponse, so every service response type must extend it.
            // Headers are attached before onSuccess sees the body.
            BaseResponse baseResponse = (BaseResponse) response.body();
            if (response.isSuccessful()) {
                baseResponse.setHeader(response.headers());
                responseCallback.onSuccess(baseResponse);
            } else {
                handleErrorCode(response.code(), responseCallback);
            }
        } else {
            handleErrorCode(111, responseCallback);
        }
    }

    public interface ResponseCallback {
        public void onSuccess(BaseResponse response);

        public void onFailure(FailureResponse failureResponse);
    }
}
