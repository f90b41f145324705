/*
 * Lets code outside an activity show a fragment or an alert without knowing the activity class;
 * BaseActivity implements it with its back-stack navigation and non-cancelable dialogs.
 */
package com.quavavia.newhirereporting.base;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

/**
 * What a view or adapter may ask of the screen that hosts it: show a fragment over the current one,
 * or show an alert.
 */
public interface DialogHost {

    void addFragment(Fragment fragment);

    void showAlertDialog(String title, String message, String positiveText,
                         DialogInterface.OnClickListener positiveListener, String negativeText,
                         DialogInterface.OnClickListener negativeListener);
}
