/*
 * Shows the introduction text in an alert dialog with one button.
 */
package com.quavavia.newhirereporting.view;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.quavavia.newhirereporting.R;

/**
 * The app's introduction, shown in a dialog.
 */
public class IntroDialog {

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.intro_title)
                .setMessage(R.string.intro_text)
                .setPositiveButton(R.string.intro_ok, null)
                .create()
                .show();
    }
}
