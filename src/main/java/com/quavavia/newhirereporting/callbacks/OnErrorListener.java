package com.quavavia.newhirereporting.callbacks;

/**
 * Receives the signed-in state's name once its theme is stored, so that the host can show it and
 * apply the theme.
 */
public interface OnErrorListener {
    /*On error listener*/
    public void onError(String state);
}
