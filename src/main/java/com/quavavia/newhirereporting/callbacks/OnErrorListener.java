package com.quavavia.newhirereporting.callbacks;

/**
 * The error code arrives as a String, not an int.
 */
public interface OnErrorListener {
    /*On error listener*/
    public void onError(String errorCode);
}
