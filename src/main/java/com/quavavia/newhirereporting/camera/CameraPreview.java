/*
 * Opens the camera in the constructor and ties the preview to the surface: surfaceCreated starts
 * the preview, and surfaceDestroyed stops it and releases the camera. After release camera is
 * null, so a recreated surface shows nothing and a new view is needed.
 */
package com.quavavia.newhirereporting.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface that opens the back camera and shows its preview while the surface exists.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    Camera camera;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
        try {
            // Camera.open() returns the first back-facing camera, or null when there is none, and
            // throws when the camera cannot be opened. Either way camera ends up null and
            // isCameraAvailable reports false.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
    }

    public boolean isCameraAvailable() {
        return camera != null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // A failed setPreviewDisplay is only printed, and the preview is not started.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
