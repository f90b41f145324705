/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method maps to one request, with
 * a URL, a JSON Content-Type header and a typed response body. Retrofit builds the implementation
 * at runtime, and each method returns a Call that does nothing until it is executed or enqueued.
 * Most methods fix an absolute URL in the annotation. getTheme and getEmployeeDetails instead take
 * their address at call time through @Url. Session-bound methods receive the session string as the
 * raw Cookie header.
 */
package com.quavavia.newhirereporting.network.api;

import com.quavavia.newhirereporting.models.request.AuthenticationRequest;
import com.quavavia.newhirereporting.models.request.ChangePasswordRequest;
import com.quavavia.newhirereporting.models.request.EmployersRegistrationRequest;
import com.quavavia.newhirereporting.models.request.ForgotPasswordRequest;
import com.quavavia.newhirereporting.models.request.GetKeyRequest;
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
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * Absolute URLs in these annotations override any base URL the Retrofit instance was built
     * with.
     */
    @GET("https://mobileapi.service.example/new-hire-webapp/app/state/info/detail")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<GetStatesResponse> getStates();

    @POST("https://mobileapi.service.example/new-hire-webapp/app/security/user/authetication")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<AuthenticationResponse> authenticate(@Body AuthenticationRequest request);

    @POST("https://mobileapi.service.example/new-hire-webapp/app/employer/register")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<EmployerRegistrationResponse> registerEmployer(@Body EmployersRegistrationRequest request);

    @POST("https://mobileapi.service.example/new-hire-webapp/app/security/user/forgot/password")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<ForgotPasswordResponse> forgotPassword(@Body ForgotPasswordRequest request);

    @POST("https://mobileapi.service.example/new-hire-webapp/app/encrypt/key")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<GetKeyResponse> getKey(@Body GetKeyRequest request);

    @GET
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<GetThemeResponse> getTheme(@Url String url);

    /**
     * The jsessionId string is sent verbatim as the Cookie header value, so it must already be in
     * cookie form, such as name=value.
     */
    @POST("https://mobileapi.service.example/new-hire-webapp/app/security/user/change/password")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<ChangePasswordResponse> changePassword(@Header("Cookie") String jsessionId, @Body ChangePasswordRequest request);

    @POST("https://mobileapi.service.example/new-hire-webapp/app/document/manual")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<ManualReportingResponse> manualReporting(@Header("Cookie") String jsessionId, @Body ManualReportingRequest request);

    @POST("https://mobileapi.service.example/new-hire-webapp/app/employer/edit")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<UpdateEmployerResponse> updateEmployer(@Header("Cookie") String jsessionId, @Body UpdateEmployerRequest request);

    @POST("https://mobileapi.service.example/new-hire-webapp/app/document/UploadForm")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<UploadImageResponse> uploadImage(@Header("Cookie") String jsessionId, @Body UploadImageRequest request);

    /**
     * Sends no body, only the Cookie header, even though the JSON Content-Type header is still
     * declared.
     */
    @POST("https://mobileapi.service.example/new-hire-webapp/app/security/user/logout")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<LogoutResponse> logout(@Header("Cookie") String jsessionId);

    /**
     * As with getTheme, the caller supplies the full address, so a null or malformed URL fails
     * when the request is built.
     */
    @GET
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<GetEmployeeDetailsResponse> getEmployeeDetails(@Url String url);
}
