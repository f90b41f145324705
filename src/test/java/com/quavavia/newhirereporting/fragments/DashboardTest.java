/*
 * Drives the dashboard after a Texas sign-in through AppTest's helpers and checks what it shows
 * and does: the employer's fields, the theme colours, the title and drawer header, a welcome alert
 * that appears only once, and the call and mail buttons. The call tests answer the CALL_PHONE
 * request by hand through answerCallPermission, so each click has to come before it. The mail test
 * ends the session and signs in again as a new Ohio employer.
 */
package com.quavavia.newhirereporting.fragments;

import static android.Manifest.permission.CALL_PHONE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.widget.TextView;

import com.quavavia.newhirereporting.AppTest;
import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** JOBS.md jobs 6 (dashboard) and 7 (call or mail the state). */
public class DashboardTest extends AppTest {

    /**
     * Reads the text of a view in the fragment now shown. The view must be a TextView, or the cast
     * throws.
     */
    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEmployerAppliesTheStateThemeAndWelcomesOnce() {
        signIn("123456789", "Passw0rd!", "Texas");
        assertEquals("Lone Star Tools", text(R.id.dashboard_company_name));
        assertEquals("123456789", text(R.id.dashboard_fein));
        assertEquals("Dana Reyes", text(R.id.dashboard_name));
        assertEquals("hr@lonestar.example", text(R.id.dashboard_email));
        // The toolbar colour is polled rather than asserted at once, so the theme may be applied
        // after the sign-in returns. The check needs both a ColorDrawable background and this
        // exact ARGB value.
        waitFor("the theme on the toolbar", () -> activity.getToolbar().getBackground() instanceof ColorDrawable
                && ((ColorDrawable) activity.getToolbar().getBackground()).getColor() == 0xFF8C1D18);
        assertEquals(0xFF3A3A3A, ((TextView) shown().getView().findViewById(R.id.dashboard_name)).getCurrentTextColor());
        assertEquals("Texas", activity.getSupportActionBar().getTitle());
        assertEquals("hr@lonestar.example", ((TextView) ((android.support.design.widget.NavigationView) activity.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.header_email_address)).getText().toString());
        pressOk("Welcome Dana Reyes, to the New Hire Reporting app.");

        // Launching again past the splash must not bring the welcome back. The assertion passes if
        // the latest dialog is hidden or if its message does not start with Welcome.
        launchPastSplash(DashboardFragment.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()).startsWith("Welcome"));
    }

    private void answerCallPermission(int result) {
        // Takes the request the activity made last, and insists that it asked for CALL_PHONE
        // alone.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {CALL_PHONE}, request.requestedPermissions);
        // As the system delivers it: the request is no longer pending, then the result arrives.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
        // Runs what the result posted to the main looper, such as starting the dial intent or
        // showing an alert, before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void callAsksForThePermissionThenDials() {
        signIn("123456789", "Passw0rd!", "Texas");
        click(R.id.dashboard_call);
        // Granting before the result arrives lets the app's own permission check agree with the
        // granted result it receives.
        shadowOf(activity.getApplication()).grantPermissions(CALL_PHONE);
        answerCallPermission(PackageManager.PERMISSION_GRANTED);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5125550100", dial.getDataString());
    }

    @Test
    public void deniedCallShowsTheRationaleThenTheSettingsPath() {
        signIn("123456789", "Passw0rd!", "Texas");
        click(R.id.dashboard_call);
        // With the rationale flag true, the first denial leads to the explanation alert. With it
        // false, the second denial counts as a lasting refusal and leads to the settings alert,
        // whose positive button opens the app's details page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CALL_PHONE, true);
        answerCallPermission(PackageManager.PERMISSION_DENIED);
        press(waitForAlert(activity.getString(R.string.call_permission)), DialogInterface.BUTTON_POSITIVE);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CALL_PHONE, false);
        answerCallPermission(PackageManager.PERMISSION_DENIED);
        press(waitForAlert(activity.getString(R.string.call_permission_settings)), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.quavavia.newhirereporting", settings.getDataString());
    }

    @Test
    public void mailOpensAChooserToTheStateOrSaysThereIsNoAddress() {
        signIn("123456789", "Passw0rd!", "Texas");
        click(R.id.dashboard_mail);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"newhire@tx.state.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Clearing the stored auth id ends the Texas session, so signIn starts over as a newly
        // registered Ohio employer, for whom the test expects no state mail address.
        SessionPrefs.saveAuthId(activity, null);
        signIn(newEmployer("OH", "mail@test.example"), "Passw0rd!", "Ohio");
        click(R.id.dashboard_mail);
        assertEquals(activity.getString(R.string.no_email), toast());
        assertEquals("OH", SessionPrefs.getStateCode(activity));
    }
}
