/*
 * Text field that, when inflated from XML, replaces its typeface with one from TypefaceCache
 * chosen by the android textStyle attribute.
 */
package com.quavavia.newhirereporting.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quavavia.newhirereporting.util.TypefaceCache;

public class NHEditText extends EditText {

    /**
     * There are no attributes here, so the default typeface is kept.
     */
    public NHEditText(Context context) {
        super(context);
    }

    public NHEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomTypeface(context, attrs);
    }

    public NHEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomTypeface(context, attrs);
    }

    /**
     * attrs must be non-null, and a missing textStyle counts as Typeface.NORMAL. The result is set
     * after super has run, so it overrides any typeface the base constructor applied.
     */
    private void applyCustomTypeface(Context context, AttributeSet attrs) {
        Typeface customTypeface =
                TypefaceCache.getTypeface(
                        context,
                        attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL));
        setTypeface(customTypeface);
    }
}
