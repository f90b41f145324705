/*
 * Robolectric tests of moving between screens. They cover the Login footer's privacy-policy link
 * and the Dashboard getting its unlocked drawer and own toolbar title back after a tile is closed
 * with back. They also cover the guard dialogs the drawer raises when leaving with pending photos
 * or unsaved profile edits. The guards depend on the static flags NewHireActivity.hasPendingPhotos
 * and hasUnsavedEdits, which the tests set or read directly.
 */
package com.quavavia.newhirereporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.quavavia.newhirereporting.activity.NewHireActivity;
import com.quavavia.newhirereporting.fragments.DashboardFragment;
import com.quavavia.newhirereporting.fragments.EditProfileFragment;
import com.quavavia.newhirereporting.fragments.FaqFragment;
import com.quavavia.newhirereporting.fragments.LoginFragment;
import com.quavavia.newhirereporting.fragments.ManualReportingFragment;
import com.quavavia.newhirereporting.fragments.PrivacyPolicyFragment;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import org.junit.Test;

/** JOBS.md jobs 14 (privacy policy), 8 (back from its tile to the Dashboard) and 16 (leaving with pending photos or edits). */
public class NavigationTest extends AppTest {

    @Test
    public void footerLinkOpensThePrivacyPolicy() {
        launchPastSplash(LoginFragment.class);
        // The footer view is clicked directly, and the screen counts as open only when the action
        // bar title matches the privacy-policy string.
        activity.findViewById(R.id.privacy_policy).performClick();
        waitForScreen(PrivacyPolicyFragment.class);
        assertEquals(activity.getString(R.string.privacy_policy), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void backFromATileGivesTheDashboardItsToolbarAgain() {
        signIn("123456789", "Passw0rd!", "Texas");
        click(R.id.manual_reporting_layout);
        waitForScreen(ManualReportingFragment.class);
        // Back from the tile must restore the Dashboard's drawer and title, not only its fragment.
        activity.onBackPressed();
        waitForScreen(DashboardFragment.class);
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(GravityCompat.START));
        // The title must no longer be the tile's title, which would be a sign that the tile's
        // toolbar state was left behind.
        assertNotEquals("Manual Reporting", String.valueOf(activity.getSupportActionBar().getTitle()));
    }

    @Test
    public void pendingPhotosAskBeforeLeaving() {
        signIn("123456789", "Passw0rd!", "Texas");
        // The static flag is set directly in place of taking real photos, which is enough to make
        // the drawer raise its warning.
        NewHireActivity.hasPendingPhotos = true;
        drawer(R.id.nav_faq);
        press(waitForAlert("Your photos will be deleted"), DialogInterface.BUTTON_POSITIVE);
        waitForScreen(FaqFragment.class);
        // Confirming the warning clears the flag, so a later navigation will not warn again.
        assertFalse(NewHireActivity.hasPendingPhotos);
    }

    @Test
    public void unsavedEditsOfferSaveOrLeave() {
        String fein = newEmployer("OH", "edits@test.example");
        signIn(fein, "Passw0rd!", "Ohio");
        // Opened from the Dashboard's pencil, the screen still answers the drawer's Save.
        click(R.id.edit_profile);
        waitForScreen(EditProfileFragment.class);
        type(R.id.company_name, "Renamed Co");
        // Typing alone marks the profile as having unsaved edits, with nothing saved yet.
        assertTrue(NewHireActivity.hasUnsavedEdits);

        drawer(R.id.nav_dashboard);
        // The positive button means Save: the profile is sent, its success dialog is dismissed,
        // and only then does the Dashboard open with the new name stored.
        press(waitForAlert(activity.getString(R.string.edit_profile_warning_dashboard)), DialogInterface.BUTTON_POSITIVE);
        pressOk("Your profile has been updated.");
        waitForScreen(DashboardFragment.class);
        assertEquals("Renamed Co", SessionPrefs.getEmployer(activity).getName());

        drawer(R.id.nav_edit_profile);
        waitForScreen(EditProfileFragment.class);
        type(R.id.company_name, "Not Saved Co");
        drawer(R.id.nav_dashboard);
        // The negative button leaves without saving, so the stored name stays "Renamed Co" and the
        // unsaved-edits flag is cleared.
        press(waitForAlert(activity.getString(R.string.edit_profile_warning_dashboard)), DialogInterface.BUTTON_NEGATIVE);
        waitForScreen(DashboardFragment.class);
        assertEquals("Renamed Co", SessionPrefs.getEmployer(activity).getName());
        assertFalse(NewHireActivity.hasUnsavedEdits);
    }
}
