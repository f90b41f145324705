/*
 * Text span that draws and measures its text in a given Typeface, faking bold or italic when the
 * text's previous style had them and the new typeface lacks them.
 */
package com.quavavia.newhirereporting.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        Typeface currentTypeface = paint.getTypeface();
        int oldStyle = currentTypeface == null ? 0 : currentTypeface.getStyle();
        // These are the bits the old style has but tf lacks. An old BOLD_ITALIC (3) with a NORMAL
        // tf (0) gives 3, so bold and italic are both faked; with a BOLD tf (1) it gives 2, so
        // only italic is faked.
        int fakeStyle = oldStyle & ~tf.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    /**
     * Makes the same change as for drawing, so measured widths match the drawn text.
     */
    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }
}
