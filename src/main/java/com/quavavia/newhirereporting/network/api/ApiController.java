/*
 * Sends each kind of app request to the server asynchronously and routes every outcome to a single
 * ResponseCallback. dispatch logs the request and then picks the matching static method by the
 * request's runtime type. That method wraps the caller's callback in a typed Retrofit Callback and
 * passes it, with the request data, to the inherited apiClient. Both the reply path and the
 * failure path end in BaseApiHandler.handleResponse, with a Response on a reply and null on a
 * failure. Calls that need a session take the session id from the request object and pass it as a
 * separate argument.
 */
package com.quavavia.newhirereporting.network.api;

import com.quavavia.newhirereporting.models.request.AuthenticationRequest;
import com.quavavia.newhirereporting.models.request.BaseRequest;
import com.quavavia.newhirereporting.models.request.ChangePasswordRequest;
import com.quavavia.newhirereporting.models.request.EmployersRegistrationRequest;
import com.quavavia.newhirereporting.models.request.ForgotPasswordRequest;
import com.quavavia.newhirereporting.models.request.GetEmployerRequest;
import com.quavavia.newhirereporting.models.request.GetKeyRequest;
import com.quavavia.newhirereporting.models.request.GetStatesRequest;
import com.quavavia.newhirereporting.models.request.GetThemeRequest;
import com.quavavia.newhirereporting.models.request.LogoutRequest;
import com.quavavia.newhirereporting.models.request.ManualReportingRequest;
import com.quavavia.newhirereporting.models.request.UpdateEmployerRequest;
import com.quavavia.newhirereporting.models.request.UploadImageRequest;
import com.quavavia.newhirereporting.models.response.AuthenticationResponse;
import com.quavavia.newhirereporting.models.response.ChangePasswordResponse;
import com.quavavia.newhirereporting.models.response.EmployerRegistrationResponse;
import com.quavavia.newhirereporting.models.response.ForgotPasswordResponse;
import com.quavavia.newhirereporting.models.response.GetEmployeeDetailsResponse;
import com.quavavia.newhirereporting.models.response.GetKeyResponse;
import com.quavavia.newhirereporting.models.response.GetStatesResponse;
import com.quavavia.newhirereporting.models.response.GetThemeResponse;
import com.quavavia.newhirereporting.models.response.LogoutResponse;
import com.quavavia.newhirereporting.models.response.ManualReportingResponse;
import com.quavavia.newhirereporting.models.response.UpdateEmployerResponse;
import com.quavavia.newhirereporting.models.response.UploadImageResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiController extends BaseApiHandler {
    public static String TAG = "Controller";

    /**
     * Sends no request data. Retrofit calls onResponse for any HTTP reply, including error status
     * codes, so checking the status is left to handleResponse. onFailure covers calls that
     * produced no usable reply, such as network or conversion errors.
     */
    public static void getStates(final ResponseCallback callback) {
        Callback<GetStatesResponse> apiCallback = new Callback<GetStatesResponse>(){

            @Override
            public void onResponse(Call<GetStatesResponse> call, Response<GetStatesResponse> response) {
                BaseApiHandler.handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<GetStatesResponse> call, Throwable t) {
                // The Throwable is dropped and null is passed in place of a response, so
                // handleResponse sees a failure only as a missing response, with no cause
                // attached.
                BaseApiHandler.handleResponse(null, callback);
            }
        };

        apiClient.getStates(apiCallback);
    }

    /**
     * Same wrapping as getStates, but the whole request object is handed to apiClient along with
     * the callback.
     */
    public static void authenticate(AuthenticationRequest request, final ResponseCallback callback) {
        Callback<AuthenticationResponse> apiCallback = new Callback<AuthenticationResponse>(){

            @Override
            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                BaseApiHandler.handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                BaseApiHandler.handleResponse(null, callback);
            }
        };

        apiClient.authenticate(request, apiCallback);
    }

    /**
     * Each check is a separate if rather than an else-if, so a request that is an instance of more
     * than one listed type starts one call per match, all reporting to the same callback. A
     * request that matches none of the types is only logged, and its callback is never invoked.
     */
    public static void dispatch(BaseRequest request, ResponseCallback callback){

        // Logging runs before routing, so unmatched requests are logged as well.
        logRequest(request);

        if (request instanceof GetStatesRequest) {
            getStates(callback);
        }

        if (request instanceof GetEmployerRequest) {
            getEmployer((GetEmployerRequest) request, callback);
        }

        if (request instanceof GetThemeRequest) {
            getTheme((GetThemeRequest) request, callback);
        }

        if (request instanceof ForgotPasswordRequest) {
            forgotPassword((ForgotPasswordRequest) request, callback);
        }

        if (request instanceof ChangePasswordRequest) {
            // The session id is read from the request and passed separately, so the request must
            // already carry it before dispatch.
            changePassword(((ChangePasswordRequest) request).getJsessionId(), (ChangePasswordRequest) request, callback);
        }

        if (request instanceof GetKeyRequest) {
            getKey((GetKeyRequest) request, callback);
        }

        if (request instanceof UploadImageRequest) {
            uploadImage(((UploadImageRequest) request).getJsessionId(), (UploadImageRequest) request, callback);
        }

        if (request instanceof AuthenticationRequest) {
            authenticate((AuthenticationRequest) request, callback);
        }

        if (request instanceof EmployersRegistrationRequest) {
            registerEmployer((EmployersRegistrationRequest) request, callback);
        }

        if (request instanceof UpdateEmployerRequest) {
            // This request type exposes its session id through getjSessionId, not the
            // getJsessionId used by the other session-bound requests.
            updateEmployer(((UpdateEmployerRequest) request).getjSessionId(), (UpdateEmployerRequest) request, callback);
        }

        if (request instanceof ManualReportingRequest) {
            manualReporting(((ManualReportingRequest) request).getJsessionId(), (ManualReportingRequest) request, callback);
        }

        if (request instanceof LogoutRequest) {
            // The LogoutRequest is forwarded whole; unlike the other session-bound branches, no
            // session id is pulled out here.
            logout((LogoutRequest) request, callback);
        }
    }

    /**
     * Forwards the registration request unchanged and reports through the shared handleResponse
     * path.
     */
    public static void registerEmployer(EmployersRegistrationRequest request, final ResponseCallback callback) {
        Callback<EmployerRegistrationResponse> apiCallback = new Callback<EmployerRegistrationResponse>(){

            @Override
            public void onResponse(Call<EmployerRegistrationResponse> call, Response<EmployerRegistrationResponse> response) {
                BaseApiHandler.handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<EmployerRegistrationResponse> call, Throwable t) {
                BaseApiHandler.handleResponse(null, callback);
            }
        };

        apiClient.registerEmployer(request, apiCallback);
    }

    /**
     * Forwards the request as is; success and failure both go through handleResponse.
     */
    public static void forgotPassword(ForgotPasswordRequest request, final ResponseCallback callback) {
        Callback<ForgotPasswordResponse> apiCallback = new Callback<ForgotPasswordResponse>(){

            @Override
            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                BaseApiHandler.handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                BaseApiHandler.handleResponse(null, callback);
            }
        };

        apiClient.forgotPassword(request, apiCallback);
    }

    /**
     * Only the request's URL is forwarded. The reply is typed GetEmployeeDetailsResponse, so a
     * GetEmployerRequest delivers employee-details data to the callback.
     */
    public static void getEmployer(GetEmployerRequest request, final ResponseCallback callback) {
        Callback<GetEmployeeDetailsResponse> apiCallback = new Callback<GetEmployeeDetailsResponse>(){

            @Override
            public void onResponse(Call<GetEmployeeDetailsResponse> call, Response<GetEmployeeDetailsResponse> response) {
                BaseApiHandler.handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<GetEmployeeDetailsResponse> call, Throwable t) {
                BaseApiHandler.handleResponse(null, callback);
            }
        };

        apiClient.getEmployeeDetails(request.getUrl(), apiCallback);
    }

    /**
     * The whole GetKeyRequest is forwarded; the callback receives a GetKeyResponse through
     * handleResponse.
     */
    public static void getKey(GetKeyRequest request, final ResponseCallback callback) {
        Callback<GetKeyResponse> apiCallback = new Callback<GetKeyResponse>(){

            @Override
            public void onResponse(Call<GetKeyResponse> call, Response<GetKeyResponse> response) {
                BaseApiHandler.handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<GetKeyResponse> call, Throwable t) {
                BaseApiHandler.handleResponse(null, callback);
            }
        };

        apiClient.getKey(request, apiCallback);
    }

    /**
     * Only the request's state-code URL is sent, so the address called depends on the value the
     * request carries rather than being fixed.
     */
    public static void getTheme(GetThemeRequest request, final ResponseCallback callback) {
        Callback<GetThemeResponse> apiCallback = new Callback<GetThemeResponse>(){

            @Override
            public void onResponse(Call<GetThemeResponse> call, Response<GetThemeResponse> response) {
                BaseApiHandler.handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<GetThemeResponse> call, Throwable t) {
                BaseApiHandler.handleResponse(null, callback);
            }
        };

        apiClient.getTheme(request.getStateCodeUrl(), apiCallback);
    }

    /**
     * Takes the whole LogoutRequest; any session data it needs must travel inside that object.
     */
    public static void logout(LogoutRequest request, final ResponseCallback callback) {
        Callback<LogoutResponse> apiCallback = new Callback<LogoutResponse>(){

            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                BaseApiHandler.handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                BaseApiHandler.handleResponse(null, callback);
            }
        };

        apiClient.logout(request, apiCallback);
    }

    /**
     * The session id is its own parameter, so a direct caller may supply any session; dispatch
     * always passes the request's own id.
     */
    public static void changePassword(String jsessionId, ChangePasswordRequest request, final ResponseCallback callback) {
        Callback<ChangePasswordResponse> apiCallback = new Callback<ChangePasswordResponse>(){

            @Override
            public void onResponse(Call<ChangePasswordResponse> call, Response<ChangePasswordResponse> response) {
                BaseApiHandler.handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ChangePasswordResponse> call, Throwable t) {
                BaseApiHandler.handleResponse(null, callback);
            }
        };

        apiClient.changePassword(jsessionId, request, apiCallback);
    }

    public static void manualReporting(String jsessionId, ManualReportingRequest request, final ResponseCallback callback) {
        Callback<ManualReportingResponse> apiCallback = new Callback<ManualReportingResponse>(){

            @Override
            public void onResponse(Call<ManualReportingResponse> call, Response<ManualReportingResponse> response) {
                BaseApiHandler.handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ManualReportingResponse> call, Throwable t) {
                BaseApiHandler.handleResponse(null, callback);
            }
        };

        // The apiClient method called here is named manualReport, not manualReporting.
        apiClient.manualReport(jsessionId, request, apiCallback);
    }

    public static void updateEmployer(String jsessionId, UpdateEmployerRequest request, final ResponseCallback callback) {
        Callback<UpdateEmployerResponse> apiCallback = new Callback<UpdateEmployerResponse>(){

            @Override
            public void onResponse(Call<UpdateEmployerResponse> call, Response<UpdateEmployerResponse> response) {
                BaseApiHandler.handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<UpdateEmployerResponse> call, Throwable t) {
                BaseApiHandler.handleResponse(null, callback);
            }
        };

        apiClient.updateEmployer(jsessionId, request, apiCallback);
    }

    /**
     * Same pattern as the other session-bound calls: the session id and the request are passed
     * separately to apiClient.
     */
    public static void uploadImage(String jsessionId, UploadImageRequest request, final ResponseCallback callback) {
        Callback<UploadImageResponse> apiCallback = new Callback<UploadImageResponse>(){

            @Override
            public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                BaseApiHandler.handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                BaseApiHandler.handleResponse(null, callback);
            }
        };

        apiClient.uploadImage(jsessionId, request, apiCallback);
    }
}
