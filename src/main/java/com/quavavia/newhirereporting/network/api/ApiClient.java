/*
 * Asynchronous front end over the injected ApiService. Each method asks the service for a Retrofit
 * Call, enqueues it and returns at once, and the outcome later reaches the caller's Callback.
 * Endpoints used before sign-in take only a request body, or nothing at all. Endpoints that need a
 * signed-in user take a session id as a separate argument. apiService is filled by Dagger inside
 * the constructor, so it is ready before any request method can run.
 */
package com.quavavia.newhirereporting.network.api;

import com.google.gson.Gson;
import com.quavavia.newhirereporting.application.NewHireApplication;
import com.quavavia.newhirereporting.models.request.AuthenticationRequest;
import com.quavavia.newhirereporting.models.request.ChangePasswordRequest;
import com.quavavia.newhirereporting.models.request.EmployersRegistrationRequest;
import com.quavavia.newhirereporting.models.request.ForgotPasswordRequest;
import com.quavavia.newhirereporting.models.request.GetKeyRequest;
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

public class ApiClient{
    /**
     * Package-private so ApiClientMembersInjector, in this package, can assign it. It stays null
     * until the constructor's inject call returns.
     */
    ApiService apiService;
    private final String tag = ApiClient.class.getSimpleName();
    private Gson gson = null;

    public ApiClient() {
        // Runs the app component's inject, which reaches ApiClientMembersInjector and sets
        // apiService.
        NewHireApplication.getInstance().getAppComponent().inject(this);
        gson = new Gson();
    }

    /**
     * A fresh Call is created on every invocation, because a Retrofit Call can be executed only
     * once. The response or the failure arrives later through callbackListener's onResponse or
     * onFailure.
     */
    public void authenticate(AuthenticationRequest authenticationRequest,
                             Callback<AuthenticationResponse> callbackListener) {
        Call<AuthenticationResponse> call = apiService.authenticate(authenticationRequest);
        call.enqueue(callbackListener);
    }

    /**
     * Like authenticate, forgotPassword and getKey, this sends only the request body, with no
     * session id.
     */
    public void registerEmployer(EmployersRegistrationRequest employersRegistrationRequest,
                                 Callback<EmployerRegistrationResponse> callbackListener) {
        Call<EmployerRegistrationResponse> call = apiService.registerEmployer(employersRegistrationRequest);
        call.enqueue(callbackListener);
    }

    public void forgotPassword(ForgotPasswordRequest forgotPasswordRequest,
                               Callback<ForgotPasswordResponse> callbackListener) {
        Call<ForgotPasswordResponse> call = apiService.forgotPassword(forgotPasswordRequest);
        call.enqueue(callbackListener);
    }

    public void getKey(GetKeyRequest getKeyRequest,
                       Callback<GetKeyResponse> callbackListener) {
        Call<GetKeyResponse> call = apiService.getKey(getKeyRequest);
        call.enqueue(callbackListener);
    }

    /**
     * Only the session id taken from the request is passed to the service, not the request object
     * itself.
     */
    public void logout(LogoutRequest logoutRequest,
                       Callback<LogoutResponse> callbackListener) {
        Call<LogoutResponse> call = apiService.logout(logoutRequest.getjSessionId());
        call.enqueue(callbackListener);
    }

    /**
     * The session id travels beside the body. manualReport, updateEmployer and uploadImage use the
     * same two-part shape.
     */
    public void changePassword(String sessionId,
                               ChangePasswordRequest changePasswordRequest,
                               Callback<ChangePasswordResponse> callbackListener) {
        Call<ChangePasswordResponse> call = apiService.changePassword(sessionId, changePasswordRequest);
        call.enqueue(callbackListener);
    }

    public void manualReport(String sessionId,
                             ManualReportingRequest manualReportingRequest,
                             Callback<ManualReportingResponse> callbackListener) {
        Call<ManualReportingResponse> call = apiService.manualReporting(sessionId, manualReportingRequest);
        call.enqueue(callbackListener);
    }

    public void updateEmployer(String sessionId,
                               UpdateEmployerRequest updateEmployerRequest,
                               Callback<UpdateEmployerResponse> callbackListener) {
        Call<UpdateEmployerResponse> call = apiService.updateEmployer(sessionId, updateEmployerRequest);
        call.enqueue(callbackListener);
    }

    public void uploadImage(String sessionId,
                            UploadImageRequest imageRequest,
                            Callback<UploadImageResponse> callbackListener) {
        Call<UploadImageResponse> call = apiService.uploadImage(sessionId, imageRequest);
        call.enqueue(callbackListener);
    }

    /**
     * Looks up the theme by subdomain alone, with no session id.
     */
    public void getTheme(String subdomain,
                         Callback<GetThemeResponse> callbackListener) {
        Call<GetThemeResponse> call = apiService.getTheme(subdomain);
        call.enqueue(callbackListener);
    }

    /**
     * Takes no input; the service call carries no arguments.
     */
    public void getStates(Callback<GetStatesResponse> callbackListener) {
        Call<GetStatesResponse> call = apiService.getStates();
        call.enqueue(callbackListener);
    }

    /**
     * Passes the ssn string straight to the service unchanged.
     */
    public void getEmployeeDetails(String ssn,
                                   Callback<GetEmployeeDetailsResponse> callbackListener) {
        Call<GetEmployeeDetailsResponse> call = apiService.getEmployeeDetails(ssn);
        call.enqueue(callbackListener);
    }

}
