package com.quavavia.newhirereporting.callbacks;

public interface OnProgressListener {
    /**
     * Receives the position of the photo that was just removed from the list.
     */
    public void onProgress(int position);
}
