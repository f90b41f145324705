/*
 * Gives every screen access to the host NewHireActivity: onAttach stores it in hostActivity, and
 * the helpers here forward dialog, navigation, keyboard and toolbar calls to BaseActivity. On each
 * resume the fragment applies its full-screen choice to the window and action bar, then calls
 * setupToolbar, which subclasses override to set their title. Most helpers need the fragment
 * attached; only hideProgressDialog checks for a missing host.
 */
package com.quavavia.newhirereporting.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.quavavia.newhirereporting.activity.NewHireActivity;

/**
 * Base of every screen. The screens reach the host activity through hostActivity and the helpers
 * here.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * The NewHireActivity this fragment is attached to.
     */
    protected NewHireActivity hostActivity;
    private boolean fullScreen;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host is any other activity, so every screen must live
        // in NewHireActivity.
        hostActivity = (NewHireActivity) context;
    }

    /**
     * Applies the full-screen choice and runs the setupToolbar hook each time the screen shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Both the window flag and the action bar follow fullScreen, and the flag is cleared when
        // false. A full-screen screen therefore does not leave the next one full-screen.
        if (fullScreen) {
            hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ActionBar actionBar = hostActivity.getSupportActionBar();
        if (actionBar != null) {
            if (fullScreen) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
        setupToolbar();
    }

    /**
     * Read only in onResume, so a change takes effect the next time the screen resumes.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void initViews(View view) {
    }

    public void initListeners() {
    }

    /**
     * Hook run on every resume; screens that set their title here override it.
     */
    public void setupToolbar() {
    }

    public void setupToolbar(boolean homeScreen, boolean showBackButton, int titleRes) {
        hostActivity.showTitle(homeScreen, showBackButton, titleRes);
    }

    public void setupToolbar(boolean homeScreen, boolean showBackButton, String title) {
        hostActivity.showTitle(homeScreen, showBackButton, title);
    }

    /**
     * Returns true when the host may go on with its own back handling.
     */
    protected boolean handleBackPressed() {
        return true;
    }

    public void showProgressDialog(String message) {
        hostActivity.showProgressDialog(message);
    }

    public void hideProgressDialog() {
        // The null check lets this run before onAttach without throwing.
        if (hostActivity != null) {
            hostActivity.hideProgressDialog();
        }
    }

    public void showAlertDialog(String title, String message, String positiveText,
                                DialogInterface.OnClickListener positiveListener, String negativeText,
                                DialogInterface.OnClickListener negativeListener) {
        hostActivity.showAlertDialog(title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    /**
     * Safe from any thread: the upload task reports its failures from its background thread.
     */
    public void showMessage(final String message) {
        // runOnUiThread shows the toast at once on the main thread and posts it from any other
        // thread.
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(hostActivity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void addFragment(Fragment fragment) {
        hostActivity.addFragment(fragment);
    }

    public void replaceFragment(Fragment fragment) {
        hostActivity.replaceFragment(fragment);
    }

    public void goBack() {
        hostActivity.goBack();
    }

    public void hideKeyboard() {
        hostActivity.hideKeyboard();
    }

    public boolean isNetworkAvailable() {
        // Uses getActivity(), which is null once detached, so call this only while attached.
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network, or one still connecting, counts as unavailable.
        return network != null && network.isConnected();
    }

    /**
     * Touching anything but a text field under view hides the keyboard.
     */
    public void setupUI(final Activity activity, View view) {
        // Text fields get no listener, so touching them keeps the keyboard open.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    // Returning false leaves the touch unconsumed, so clicks and scrolling still
                    // work.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks every descendant depth first. For a layout holding a button and a text field,
            // the layout and the button get the listener and the text field does not.
            for (int i = 0; i < group.getChildCount(); i++) {
                setupUI(activity, group.getChildAt(i));
            }
        }
    }
}
