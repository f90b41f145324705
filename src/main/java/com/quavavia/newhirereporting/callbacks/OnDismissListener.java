/*
 * Declares one no-argument callback, onDismiss, for implementers to run on dismissal.
 */
package com.quavavia.newhirereporting.callbacks;

public interface OnDismissListener {

    /*On dismiss*/
    public void onDismiss();
}
