/*
 * Host-activity helpers that fragments call through BaseFragment: one progress dialog at a time,
 * non-cancelable alerts, and fragment navigation in R.id.container with a back stack. It also
 * handles keyboard hiding and toolbar state. homeScreen, set through showTitle, overrides any
 * request to show the up arrow. Back presses go first to the fragment in the container.
 */
package com.quavavia.newhirereporting.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

/**
 * Base of the host activity: dialogs, progress, the fragment container and the toolbar title.
 */
public abstract class BaseActivity extends AppCompatActivity implements DialogHost {

    /**
     * At most one dialog is kept here; showProgressDialog dismisses the previous one before making
     * a new one.
     */
    private ProgressDialog progressDialog;
    private boolean homeScreen;

    /**
     * A null positive text still shows an "OK" button, so a listener given without text runs. The
     * negative button shows only when it has a text.
     */
    @Override
    public void showAlertDialog(String title, String message, String positiveText,
                                DialogInterface.OnClickListener positiveListener, String negativeText,
                                DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText == null ? "OK" : positiveText, positiveListener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // Not cancelable, so back or an outside tap does not close the dialog; only a button does.
        builder.setCancelable(false);
        builder.create().show();
    }

    public void showProgressDialog(String message) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so calling this twice, or with no dialog,
        // does nothing.
        progressDialog = null;
    }

    /**
     * Shows the fragment in place of the current screen; back rebuilds and resumes the screen below.
     */
    @Override
    public void addFragment(Fragment fragment) {
        // Each entry is named after the fragment's simple class name, so two screens of the same
        // class share a name. commitAllowingStateLoss does not throw after the activity saved its
        // state, but such a change may be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Makes the fragment the only screen: everything added above the base screen is dropped.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // POP_BACK_STACK_INCLUSIVE with a null name pops every entry. The pop is queued before the
        // replace below, so it runs first and the new fragment is not itself popped.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    public void goBack() {
        // Pops asynchronously; with an empty back stack it does nothing.
        getSupportFragmentManager().popBackStack();
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to use, so the keyboard is left as is.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Runs before each server request: the keyboard goes away and the user's activity is stamped
     * for the idle timeout.
     */
    public void prepareRequest() {
        hideKeyboard();
        SessionPrefs.saveUserTime(this, System.currentTimeMillis());
    }

    public void setHomeScreen(boolean homeScreen) {
        this.homeScreen = homeScreen;
    }

    /**
     * The up arrow never shows on a home screen.
     */
    public void setHomeAsUpVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // For example, showTitle(true, true, ...) sets homeScreen first and then hides the
            // arrow despite showBackButton.
            actionBar.setDisplayHomeAsUpEnabled(visible && !homeScreen);
        }
    }

    public void showTitle(boolean homeScreen, boolean showBackButton, int titleRes) {
        showTitle(homeScreen, showBackButton, getString(titleRes));
    }

    public void showTitle(boolean homeScreen, boolean showBackButton, CharSequence titleText) {
        // Order matters: homeScreen must be set before setHomeAsUpVisible reads it.
        setHomeScreen(homeScreen);
        setTitle(titleText);
        setHomeAsUpVisible(showBackButton);
    }

    public void setDrawerEnabled(boolean enabled) {
        // An enabled drawer hides the up arrow; disabling it shows the arrow unless this is a home
        // screen.
        setHomeAsUpVisible(!enabled);
    }

    /**
     * The shown fragment answers first; it returns false when it handled the key itself.
     */
    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        // A fragment that is not a BaseFragment, or an empty container, falls through to the
        // default back handling.
        if (shown instanceof BaseFragment && !((BaseFragment) shown).handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
