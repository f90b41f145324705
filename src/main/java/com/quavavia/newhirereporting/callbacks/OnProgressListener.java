package com.quavavia.newhirereporting.callbacks;

public interface OnProgressListener {
    /**
     * Receives a progress value whose scale the caller defines.
     */
    public void onProgress(int progress);
}
