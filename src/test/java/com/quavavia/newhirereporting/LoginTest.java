/*
 * Robolectric tests of the sign-in screen. They cover a successful sign-in and everything it
 * stores in SessionPrefs, a refusal from the server, and the order of the local field checks. The
 * last test runs with no backend reachable, so the state list never loads and both sign-in and
 * forgot password stop at the state check.
 */
package com.quavavia.newhirereporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quavavia.newhirereporting.fragments.ForgotPasswordFragment;
import com.quavavia.newhirereporting.fragments.LoginFragment;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import org.junit.Test;

/** JOBS.md job 3: sign-in. */
public class LoginTest extends AppTest {

    @Test
    public void signInStoresTheSessionAndOpensTheDashboard() {
        // These credentials match an employer the stub backend knows, so the values asserted below
        // come from its reply.
        signIn("123456789", "Passw0rd!", "Texas");
        assertEquals("Lone Star Tools", SessionPrefs.getEmployer(activity).getName());
        assertEquals("Austin", SessionPrefs.getAddress(activity).getCity());
        assertNotNull(SessionPrefs.getAuthId(activity));
        assertEquals("Texas", SessionPrefs.getState(activity));
        assertEquals("TX", SessionPrefs.getStateCode(activity));
        // The FAQ link kept for the session is specific to the chosen state and ends with its
        // code.
        assertTrue(SessionPrefs.getStateInfo(activity).getFaqURL().endsWith("/faq/TX.html"));
        // The stored cookie is what later session-bound calls send.
        assertTrue(SessionPrefs.getJSession(activity).startsWith("JSESSIONID="));
    }

    @Test
    public void refusalShowsTheServersStatusAndMessage() {
        launchPastSplash(LoginFragment.class);
        type(R.id.fein, "123456789");
        type(R.id.password, "Wrong-pass1");
        selectState(R.id.state_spinner, "Texas");
        click(R.id.sign_in_button);
        // The server's refusal text appears in an alert, and the app stays on Login instead of
        // moving on.
        waitForAlert("The FEIN or password is not correct.");
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void checksStopAtTheFirstEmptyField() {
        launchPastSplash(LoginFragment.class);
        click(R.id.sign_in_button);
        assertEquals("Please enter your FEIN number", toast());
        type(R.id.fein, "123456789");
        click(R.id.sign_in_button);
        assertEquals("Please check your password and re-enter", toast());
        type(R.id.password, "Passw0rd!");
        click(R.id.sign_in_button);
        assertEquals("Please select a State.", toast());
    }

    @Test
    public void withNoStatesLoadedSignInAndForgotPasswordAskForAState() throws Exception {
        // With no server, the state spinner has no real states, so even a filled FEIN and password
        // stop at "Please select a State."
        withNoServer(() -> {
            launchPastSplash(LoginFragment.class);
            type(R.id.fein, "123456789");
            type(R.id.password, "Passw0rd!");
            click(R.id.sign_in_button);
            assertEquals("Please select a State.", toast());

            click(R.id.forgot_password_tv);
            waitForScreen(ForgotPasswordFragment.class);
            type(R.id.forgot_password_fein, "123456789");
            type(R.id.forgot_password_email, "owner@tools.example");
            shadowOf(activity).clickMenuItem(R.id.submit_forgot_password);
            assertEquals("Please select a State.", toast());
        });
    }
}
