/*
 * Calls ApiController.dispatch directly against the local backend and checks answers, headers,
 * response classes and failure codes. call() is the one entry point: it clears the last answer and
 * failure, dispatches, waits until a callback fills one of them, and requires that callback to
 * have run on the main looper. The first test chains its calls: the cookie from sign-in goes into
 * the report, and the report's SSN into the details lookup.
 */
package com.quavavia.newhirereporting.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quavavia.newhirereporting.AppTest;
import com.quavavia.newhirereporting.models.request.AuthenticationRequest;
import com.quavavia.newhirereporting.models.request.BaseRequest;
import com.quavavia.newhirereporting.models.request.GetEmployerRequest;
import com.quavavia.newhirereporting.models.request.GetStatesRequest;
import com.quavavia.newhirereporting.models.request.ManualReportingRequest;
import com.quavavia.newhirereporting.models.response.AuthenticationResponse;
import com.quavavia.newhirereporting.models.response.BaseResponse;
import com.quavavia.newhirereporting.models.response.FailureResponse;
import com.quavavia.newhirereporting.models.response.GetEmployeeDetailsResponse;
import com.quavavia.newhirereporting.models.response.GetStatesResponse;

import org.junit.Test;

/** JOBS.md job 19: the API layer as the screens use it. */
public class ApiTest extends AppTest {

    private static final String SERVICE = "https://mobileapi.service.example/new-hire-webapp/app/";

    /**
     * Last success, last failure, and whether the last callback ran on the main looper; each
     * call() overwrites them.
     */
    private BaseResponse answer;
    private FailureResponse failure;
    private boolean onMainThread;

    private void call(BaseRequest request) {
        answer = null;
        failure = null;
        ApiController.dispatch(request, new BaseApiHandler.ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                answer = response;
            }

            @Override
            public void onFailure(FailureResponse failureResponse) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                failure = failureResponse;
            }
        });
        waitFor("an answer", () -> answer != null || failure != null);
        assertTrue("callback on the main thread", onMainThread);
    }

    @Test
    public void requestsReachTheirEndpointsWithHeadersAndEmployeeDetailsComeFromTheirUrl() {
        launch();
        call(new GetStatesRequest());
        // The backend's states answer lists every state in its data, and the test expects two.
        assertEquals(2, ((GetStatesResponse) answer).getStateInfos().size());
        assertTrue(answer.getHeader().get("Content-Type").startsWith("application/json"));

        AuthenticationRequest signIn = new AuthenticationRequest();
        signIn.setFein("123456789");
        signIn.setPassword("Passw0rd!");
        signIn.setStateCode("TX");
        call(signIn);
        assertEquals("SUCCESS", answer.getStatus());
        assertEquals("Lone Star Tools", ((AuthenticationResponse) answer).getEmployer().getName());
        String cookie = answer.getHeader().get("Set-Cookie");
        // The whole Set-Cookie value, Path and HttpOnly included, is handed to the report. The
        // backend's cookie pattern reads only the JSESSIONID value, up to the first semicolon.
        assertTrue(cookie.startsWith("JSESSIONID="));

        ManualReportingRequest report = new ManualReportingRequest();
        report.setJsessionId(cookie);
        report.setSsn("987654321");
        report.setFirstName("Ada");
        report.setLastName("Quill");
        report.setHireDate("2026-12-01");
        call(report);
        assertEquals("SUCCESS", answer.getStatus());

        GetEmployerRequest details = new GetEmployerRequest();
        // A GET with ?ssn= finds the report just sent. The answer class is expected to follow from
        // the details URL, even though the request is a GetEmployerRequest.
        details.setUrl(SERVICE + "employee/details?ssn=987654321");
        call(details);
        assertSame(GetEmployeeDetailsResponse.class, answer.getClass());
        assertEquals("Ada Quill, hired 2026-12-01", answer.getDisplayMessage());
    }

    @Test
    public void httpErrorsBecome400And500Failures() throws Exception {
        launch();
        GetEmployerRequest badRequest = new GetEmployerRequest();
        // Without ssn the backend throws IllegalArgumentException and answers HTTP 400.
        badRequest.setUrl(SERVICE + "employee/details");
        call(badRequest);
        assertEquals(400, failure.getStatusCode());

        GetEmployerRequest missing = new GetEmployerRequest();
        // The backend answers an unknown path with HTTP 404, yet the test expects the API layer to
        // report 500.
        missing.setUrl(SERVICE + "no/such/endpoint");
        call(missing);
        assertEquals(500, failure.getStatusCode());
    }

    @Test
    public void noServerGives111() throws Exception {
        // With no server listening, the test expects failure code 111.
        withNoServer(() -> {
            launch();
            call(new GetStatesRequest());
            assertNotNull(failure);
            assertEquals(111, failure.getStatusCode());
        });
    }
}
