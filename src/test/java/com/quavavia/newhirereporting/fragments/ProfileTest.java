/*
 * Exercises profile editing and password changes, each test with a new Ohio employer from
 * newEmployer. Saved profiles are checked in SessionPrefs. A password change is checked by the
 * session ending and by a sign-in with the new password, which only works if the backend stored
 * it.
 */
package com.quavavia.newhirereporting.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quavavia.newhirereporting.AppTest;
import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import org.junit.Test;

import stubs.Stubs;

/** JOBS.md jobs 11 (edit profile) and 12 (change password). */
public class ProfileTest extends AppTest {

    @Test
    public void profileIsFilledCheckedSavedAndStored() {
        String fein = newEmployer("OH", "profile@test.example");
        signIn(fein, "Passw0rd!", "Ohio");
        click(R.id.edit_profile);
        waitForScreen(EditProfileFragment.class);
        // The form starts from the stored employer, whose company name newEmployer is expected to
        // make "Test Co" plus its FEIN.
        assertEquals("Test Co " + fein, ((EditText) shown().getView().findViewById(R.id.company_name)).getText().toString());
        assertEquals("profile@test.example", ((EditText) shown().getView().findViewById(R.id.contact_email)).getText().toString());

        type(R.id.company_name, "");
        shadowOf(activity).clickMenuItem(R.id.save_edit);
        assertEquals("Please enter Company Name*", toast());
        type(R.id.company_name, "Test Co " + fein);
        type(R.id.city, "Dublin");
        type(R.id.company_address3, "Bldg C");
        // The backend's edit takes the name, FEIN, email and logon name and replaces the whole
        // address with the one sent. So the city and the third street line must arrive through
        // this save.
        shadowOf(activity).clickMenuItem(R.id.save_edit);
        pressOk("Your profile has been updated.");
        waitForScreen(DashboardFragment.class);
        assertEquals("Dublin", SessionPrefs.getAddress(activity).getCity());
        assertEquals("Bldg C", SessionPrefs.getAddress(activity).getStreet3());
    }

    @Test
    public void backKeyWithEditsAsksSaveOrLeave() {
        String fein = newEmployer("OH", "back@test.example");
        signIn(fein, "Passw0rd!", "Ohio");
        click(R.id.edit_profile);
        waitForScreen(EditProfileFragment.class);
        type(R.id.city, "Akron");
        // Save in the prompt checks the form as the menu's Save does.
        type(R.id.contact_email, "not-an-email");
        activity.onBackPressed();
        press(waitForAlert(activity.getString(R.string.edit_profile_warning)), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please enter a valid email address.", toast());
        assertEquals("back@test.example", SessionPrefs.getEmployer(activity).getEmail());
        activity.onBackPressed();
        press(waitForAlert(activity.getString(R.string.edit_profile_warning)), DialogInterface.BUTTON_NEGATIVE);
        waitForScreen(DashboardFragment.class);
        // Leaving without saving drops the Akron edit. Columbus is the city the test expects
        // newEmployer to give.
        assertEquals("Columbus", SessionPrefs.getAddress(activity).getCity());
    }

    private void changePassword(String old, String next) {
        type(R.id.old_password, old);
        type(R.id.new_password, next);
        type(R.id.confirm_password, next);
        shadowOf(activity).clickMenuItem(R.id.save_edit);
    }

    @Test
    public void passwordChangeIsCheckedSentAndEndsTheSession() {
        String fein = newEmployer("OH", "password@test.example");
        signIn(fein, "Passw0rd!", "Ohio");
        drawer(R.id.nav_change_password);
        waitForScreen(ChangePasswordFragment.class);
        assertEquals(activity.getString(R.string.change_password), activity.getSupportActionBar().getTitle());
        // Ohio's theme gives TEXT_FONT the size 15.
        assertEquals(15f, ((EditText) shown().getView().findViewById(R.id.old_password)).getTextSize()
                / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        changePassword("Passw0rd!", "alllowercase");
        // At 12 characters this password passes the backend's only rule, a length of 8 or more.
        // This toast is not the backend's E402 text, so it is expected from the form's check.
        assertTrue(toast().startsWith("New Password: Please ensure your password meets the requirements"));
        changePassword("Passw0rd!", "N3w-Secret");
        pressOk("Your password has been changed.");
        // The backend drops the session on a change, and the test expects the app to clear its
        // auth id and return to login.
        waitForScreen(LoginFragment.class);
        assertNull(SessionPrefs.getAuthId(activity));
        signIn(fein, "N3w-Secret", "Ohio");
    }

    @Test
    public void signInThatOwesAPasswordChangeOpensChangePassword() {
        String fein = newEmployer("OH", "owed@test.example");
        // Forgot password makes the backend set a temporary password (Tmp-, eight hex digits, A1),
        // flag the employer changePassword, and mail "email: your temporary password is ...". The
        // last space-separated word of that mail is the password.
        post("security/user/forgot/password", "{\"fein\":\"" + fein + "\",\"email\":\"owed@test.example\",\"stateCode\":\"OH\"}", null);
        String mail = Stubs.backend.mailbox().get(Stubs.backend.mailbox().size() - 1);
        String temporary = mail.substring(mail.lastIndexOf(' ') + 1);
        launchPastSplash(LoginFragment.class);
        type(R.id.fein, fein);
        type(R.id.password, temporary);
        selectState(R.id.state_spinner, "Ohio");
        click(R.id.sign_in_button);
        // Because of that flag, the sign-in answer carries changePassword true, and the app opens
        // ChangePasswordFragment instead of the dashboard.
        waitForScreen(ChangePasswordFragment.class);
        changePassword(temporary, "Chosen-Pass9");
        pressOk("Your password has been changed.");
        waitForScreen(LoginFragment.class);
    }
}
