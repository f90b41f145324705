/*
 * Declares one no-argument callback, onRetry, for implementers to run on retry.
 */
package com.quavavia.newhirereporting.callbacks;

public interface OnRetryListener {

    /*On Retry*/
    public void onRetry();
}
