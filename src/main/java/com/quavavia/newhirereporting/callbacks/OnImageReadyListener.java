/*
 * Declares one callback that receives a thread id and an image Uri.
 */
package com.quavavia.newhirereporting.callbacks;

import android.net.Uri;

public interface OnImageReadyListener {
	public void onImageReady(int threadId, Uri uri);
}
