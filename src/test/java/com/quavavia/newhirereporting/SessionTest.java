/*
 * Robolectric tests of ending a session. They cover a confirmed logout that clears the stored
 * session and saved photos and ends the server session, and a refused logout that offers a retry.
 * They also cover a session ended on the server alone, which surfaces as a session-expired dialog
 * on the next session-bound call and leads back to Login.
 */
package com.quavavia.newhirereporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.quavavia.newhirereporting.fragments.DashboardFragment;
import com.quavavia.newhirereporting.fragments.LoginFragment;
import com.quavavia.newhirereporting.fragments.ManualReportingFragment;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import org.junit.Test;

import java.io.File;

/** JOBS.md jobs 15 (logout) and 17 (session expired). */
public class SessionTest extends AppTest {

    @Test
    public void logoutEndsTheSessionClearsItAndShowsLogin() throws Exception {
        signIn("123456789", "Passw0rd!", "Texas");
        // This photo file in files/images shows that logout also deletes pending pictures.
        File images = new File(activity.getFilesDir(), "images");
        images.mkdirs();
        File photo = new File(images, "left.jpg");
        assertTrue(photo.createNewFile());
        // The cookie is kept before logout so the test can later prove that the server no longer
        // accepts it.
        String cookie = SessionPrefs.getJSession(activity);

        drawer(R.id.nav_logout);
        press(waitForAlert("Do you really want to logout?"), DialogInterface.BUTTON_POSITIVE);
        waitForScreen(LoginFragment.class);
        assertNull(SessionPrefs.getAuthId(activity));
        assertNull(SessionPrefs.getTheme(activity));
        assertFalse(photo.exists());
        // The server session has ended: a session-bound call is refused.
        assertTrue(post("document/manual", "{}", cookie).contains("E606"));
    }

    @Test
    public void refusedLogoutOffersTryAgain() {
        signIn("123456789", "Passw0rd!", "Texas");
        String cookie = SessionPrefs.getJSession(activity);
        // With no stored cookie, the logout request carries no session and the server refuses it.
        SessionPrefs.saveJSession(activity, null);
        drawer(R.id.nav_logout);
        press(waitForAlert("Do you really want to logout?"), DialogInterface.BUTTON_POSITIVE);
        // A refusal keeps the user on the Dashboard and relabels the positive button to "TRY
        // AGAIN".
        assertEquals("TRY AGAIN", waitForAlert("There is no session to end.")
                .getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(shown() instanceof DashboardFragment);
        // Puts back the cookie that was cleared at the start of this test.
        SessionPrefs.saveJSession(activity, cookie);
    }

    @Test
    public void expiredSessionDialogLogsOut() {
        signIn("123456789", "Passw0rd!", "Texas");
        // The server ends the session behind the app's back.
        post("security/user/logout", "{}", SessionPrefs.getJSession(activity));
        click(R.id.manual_reporting_layout);
        waitForScreen(ManualReportingFragment.class);
        type(R.id.mr_employee_ssn, "123123123");
        type(R.id.mr_first_name, "Lee");
        type(R.id.mr_last_name, "Ames");
        // All required manual-report fields are filled, so the submit gets past local checks and
        // reaches the server with the ended session.
        pickDate(R.id.mr_hire_date, 2026, 11, 1);
        type(R.id.mr_employee_address1, "9 Elm St");
        type(R.id.mr_city, "Austin");
        type(R.id.mr_zip_code, "78701");
        shadowOf(activity).clickMenuItem(R.id.submit_manual_reporting);
        // Pressing OK on the session-expired dialog logs out locally: Login opens and the auth id
        // is gone.
        pressOk(activity.getString(R.string.session_expired));
        waitForScreen(LoginFragment.class);
        assertNull(SessionPrefs.getAuthId(activity));
    }
}
