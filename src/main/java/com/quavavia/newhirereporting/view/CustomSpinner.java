/*
 * Spinner that reports position 0 as its selection while its own click is being handled, and the
 * real selection at all other times.
 */
package com.quavavia.newhirereporting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {

    /**
     * False only while performClick runs; getSelectedItemPosition reads it.
     */
    private boolean selectionValid = true;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int
            defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @Override
    public int getSelectedItemPosition() {
        return (selectionValid) ? super.getSelectedItemPosition() : 0;
    }

    @Override
    public boolean performClick() {
        // Anything that asks for the selected position during the base click gets 0; for example,
        // with item 3 selected it sees 0, then 3 again once the flag is restored.
        selectionValid = false;
        boolean result = super.performClick();
        selectionValid = true;
        return result;
    }
}
