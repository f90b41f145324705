/*
 * Fills and submits the manual report form after a Texas sign-in, passes through the form's own
 * checks, then reads what the backend stored. The alert's positive button keeps a cleared form for
 * a second hire, and the negative one returns to the dashboard. The second report shows that the
 * first one's optional fields were not reused.
 */
package com.quavavia.newhirereporting.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.quavavia.newhirereporting.AppTest;
import com.quavavia.newhirereporting.R;

import org.junit.Test;

import java.util.List;

import stubs.Stubs;

/** JOBS.md job 8: manual reporting. */
public class ManualReportingTest extends AppTest {

    /**
     * Fills only the fields the backend requires, plus the address. The hire date picked as (2026,
     * 11, 1) is sent as 2026-12-01, so the month is counted from zero.
     */
    private void fill(String ssn) {
        type(R.id.mr_employee_ssn, ssn);
        type(R.id.mr_first_name, "Jo");
        type(R.id.mr_last_name, "Park");
        pickDate(R.id.mr_hire_date, 2026, 11, 1);
        type(R.id.mr_employee_address1, "5 Pecan Rd");
        type(R.id.mr_city, "Austin");
        type(R.id.mr_zip_code, "78702");
    }

    @Test
    public void reportIsCheckedSentAndTheFormClearsForAnotherHire() {
        signIn("123456789", "Passw0rd!", "Texas");
        click(R.id.manual_reporting_layout);
        // The backend refuses a report that lacks ssn, firstName, lastName or hireDate. The empty
        // submit below is stopped by the form's own toast instead.
        waitForScreen(ManualReportingFragment.class);
        // Texas hides these fields by their tags.
        assertFalse(shown().getView().findViewById(R.id.drivers_license).isShown());
        assertFalse(shown().getView().findViewById(R.id.mr_employee_address3).isShown());

        shadowOf(activity).clickMenuItem(R.id.submit_manual_reporting);
        assertEquals("Please enter the employee's social security number.", toast());
        fill("555443333");
        pickDate(R.id.mr_date_of_birth, 1990, 3, 15);
        type(R.id.mr_employee_address2, "Apt 4");
        type(R.id.mr_zip4, "1234");
        // For this Texas form the test expects ZIP 43004 to be refused and 78702 to pass.
        type(R.id.mr_zip_code, "43004");
        shadowOf(activity).clickMenuItem(R.id.submit_manual_reporting);
        assertEquals("Please enter a valid ZIP Code", toast());
        type(R.id.mr_zip_code, "78702");
        shadowOf(activity).clickMenuItem(R.id.submit_manual_reporting);

        press(waitForAlert("The new hire Jo Park has been reported."), DialogInterface.BUTTON_POSITIVE);
        // reports() hands out a copy, so this list keeps its size, and that size is later the
        // index of the second report.
        List<JsonObject> reports = Stubs.backend.reports();
        JsonObject report = reports.get(reports.size() - 1);
        assertEquals("555443333", report.get("ssn").getAsString());
        assertEquals("2026-12-01", report.get("hireDate").getAsString());
        // The birth date picked as (1990, 3, 15) arrives as 1990-04-15, with the same zero-based
        // month.
        assertEquals("1990-04-15", report.get("birthDate").getAsString());
        assertEquals("TX", report.get("workState").getAsString());
        assertEquals("US", report.get("countryCode").getAsString());
        assertTrue(shown() instanceof ManualReportingFragment);
        assertEquals("", ((EditText) shown().getView().findViewById(R.id.mr_employee_ssn)).getText().toString());
        assertEquals("", ((EditText) shown().getView().findViewById(R.id.mr_hire_date)).getText().toString());

        // The cleared form asks for the state and country again.
        fill("555443334");
        shadowOf(activity).clickMenuItem(R.id.submit_manual_reporting);
        assertEquals("Please select the state where the employee lives.", toast());
        selectState(R.id.mr_state_spinner, "Texas");
        ((Spinner) shown().getView().findViewById(R.id.mr_country_spinner)).setSelection(0);
        shadowOf(activity).clickMenuItem(R.id.submit_manual_reporting);
        // This time the negative button leaves the form for the dashboard.
        press(waitForAlert("The new hire Jo Park has been reported."), DialogInterface.BUTTON_NEGATIVE);
        waitForScreen(DashboardFragment.class);
        // The second hire was given no birth date, second line or ZIP+4: the first one's do not
        // carry over.
        JsonObject second = Stubs.backend.reports().get(reports.size());
        assertFalse(second.has("birthDate"));
        assertEquals("", second.get("address2").getAsString());
        assertEquals("", second.get("zip4").getAsString());
    }
}
