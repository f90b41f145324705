/*
 * Pinch zoom image for the pager. A ScaleGestureDetector feeds every touch into one matrix that
 * keeps the total scale between 1x and 4x. While the image is zoomed the parent is asked not to
 * take touches, so a pan doesn't turn the page.
 */
package com.quavavia.newhirereporting.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image of the full-screen pager that zooms with a pinch, between 1x and 4x.
 */
public class TouchImageView extends ImageView {

    /**
     * Accumulated transform; each pinch step is added to it and never replaces it.
     */
    private final Matrix zoom = new Matrix();
    /**
     * Total zoom so far, kept separately from the matrix so that clamping is simple.
     */
    private float scale = 1f;
    private ScaleGestureDetector detector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // Clamps the new total: at 3.5x a step factor of 1.5 would give 5.25, so it
                // becomes 4, and the matrix is then scaled by only 4 / 3.5, about 1.14.
                float next = Math.max(1f, Math.min(4f, scale * gesture.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                // Scaling happens around the pinch focus point, so the spot between the fingers
                // stays in place.
                zoom.postScale(factor, factor, gesture.getFocusX(), gesture.getFocusY());
                // The matrix is ignored unless the scale type is MATRIX, so it is set before the
                // matrix is applied.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(zoom);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event passes through the detector, including single-finger ones that don't scale.
        detector.onTouchEvent(event);
        // Let the pager swipe while the image is not zoomed.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }
}
