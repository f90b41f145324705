/*
 * Declares one no-argument callback, onReset, for implementers to run on reset.
 */
package com.quavavia.newhirereporting.callbacks;

public interface OnResetListener {

    /*OnReset Listener*/
    public void onReset();
}
