/*
 * Robolectric test of the forgot-password screen, reached from Login. It first checks that a
 * malformed email is refused before any request is sent. It then checks that a valid request ends
 * with a success dialog, a return to Login, and a message in the stub backend's mailbox.
 */
package com.quavavia.newhirereporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quavavia.newhirereporting.fragments.ForgotPasswordFragment;
import com.quavavia.newhirereporting.fragments.LoginFragment;

import org.junit.Test;

import stubs.Stubs;

/** JOBS.md job 4: forgot password. */
public class ForgotPasswordTest extends AppTest {

    @Test
    public void requestIsSentAndTheSuccessDialogClosesTheScreen() {
        // The returned value is used as the FEIN on the form, and the email given here is the one
        // the request must match.
        String fein = newEmployer("OH", "forgot@test.example");
        launchPastSplash(LoginFragment.class);
        click(R.id.forgot_password_tv);
        waitForScreen(ForgotPasswordFragment.class);
        type(R.id.forgot_password_fein, fein);
        // With the FEIN and state filled, only the email is wrong, so the toast shows that the
        // email check runs before any request is sent.
        type(R.id.forgot_password_email, "not-an-email");
        selectState(R.id.forgot_password_state_spinner, "Ohio");
        shadowOf(activity).clickMenuItem(R.id.submit_forgot_password);
        assertEquals("Please enter a valid email address.", toast());

        type(R.id.forgot_password_email, "forgot@test.example");
        shadowOf(activity).clickMenuItem(R.id.submit_forgot_password);
        // Pressing OK on the success dialog is what returns to Login; the dialog text repeats the
        // address the request was sent for.
        pressOk("A temporary password has been sent to forgot@test.example.");
        waitForScreen(LoginFragment.class);
        // The newest mailbox entry is checked, and it must be prefixed by the recipient and a
        // colon.
        assertTrue(Stubs.backend.mailbox().get(Stubs.backend.mailbox().size() - 1).startsWith("forgot@test.example: "));
    }
}
