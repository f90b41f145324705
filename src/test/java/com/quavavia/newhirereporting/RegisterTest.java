/*
 * Robolectric tests of registration, opened from Login's register button. A shared helper fills
 * the whole form with a fresh FEIN, and each test submits it through the save menu item. The tests
 * cover a successful registration that stores the session and shows thank-you and welcome dialogs,
 * a ZIP rejected for the chosen state, and a missing reporting state when no states could be
 * loaded.
 */
package com.quavavia.newhirereporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;

import com.quavavia.newhirereporting.fragments.DashboardFragment;
import com.quavavia.newhirereporting.fragments.LoginFragment;
import com.quavavia.newhirereporting.fragments.RegisterFragment;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import org.junit.Test;

/** JOBS.md job 5: registration. */
public class RegisterTest extends AppTest {

    /**
     * Returns the FEIN it typed so that tests can match it against the stored employer. A null
     * reportingState leaves the reporting-state spinner untouched.
     */
    private String fillForm(String zip, String reportingState) {
        launchPastSplash(LoginFragment.class);
        click(R.id.register_button);
        waitForScreen(RegisterFragment.class);
        // This gives a nine-digit FEIN that changes from run to run. For example, a nanoTime of
        // 12345678901 gives 12345678901 % 100000000 = 45678901, so the FEIN is 845678901.
        String fein = String.valueOf(800000000L + System.nanoTime() % 100000000L);
        type(R.id.reg_company_name, "Buckeye Bakery");
        type(R.id.reg_fein_register, fein);
        type(R.id.reg_company_address_street1, "12 Oak Ave");
        type(R.id.reg_city, "Columbus");
        selectState(R.id.register_state_spinner, "Ohio");
        type(R.id.reg_zip_code, zip);
        type(R.id.reg_contact_name, "Robin Park");
        type(R.id.reg_contact_phone_number, "6145550142");
        type(R.id.reg_contact_email, "robin@bakery.example");
        // Skipped when no states were loaded, since then there is no real state to pick.
        if (reportingState != null) {
            selectState(R.id.reporting_state_spinner, reportingState);
        }
        type(R.id.register_password, "Bread4all!");
        type(R.id.register_confirm_password, "Bread4all!");
        return fein;
    }

    @Test
    public void registrationStoresTheSessionAndGoesToTheDashboardWithTheWelcome() {
        String fein = fillForm("43215", "Ohio");
        shadowOf(activity).clickMenuItem(R.id.save_edit);
        // The thank-you dialog names the company typed into the form, and its positive button
        // leads to the Dashboard.
        AlertDialog done = waitForAlert("Thank you for registering, Buckeye Bakery.");
        press(done, DialogInterface.BUTTON_POSITIVE);
        waitForScreen(DashboardFragment.class);
        assertEquals(fein, SessionPrefs.getEmployer(activity).getFedId());
        assertEquals("OH", SessionPrefs.getStateCode(activity));
        assertTrue(SessionPrefs.getJSession(activity).startsWith("JSESSIONID="));
        // A second dialog greets the contact name once the Dashboard is shown.
        waitForAlert("Welcome Robin Park, to the New Hire Reporting app.");
    }

    @Test
    public void zipOutsideTheChosenStateIsRefused() {
        // This ZIP is refused for the chosen state Ohio, so the toast appears and the form stays
        // on screen.
        fillForm("78430", "Ohio");
        shadowOf(activity).clickMenuItem(R.id.save_edit);
        assertEquals("Please enter a valid ZIP Code.", toast());
        assertTrue(shown() instanceof RegisterFragment);
    }

    @Test
    public void withNoNewHireStatesLoadedSaveAsksForOne() throws Exception {
        withNoServer(() -> {
            // With nothing to choose in the reporting-state spinner, save stops at the
            // reporting-state check even though every other field is filled.
            fillForm("43215", null);
            shadowOf(activity).clickMenuItem(R.id.save_edit);
            assertEquals("Please select your New Hire Reporting state.", toast());
        });
    }
}
