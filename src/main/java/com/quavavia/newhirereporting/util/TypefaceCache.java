/*
 * Loads font files from the app's assets and keeps each one in a static map keyed by asset path,
 * so a file is read once per process. getTypeface picks a path from a text style and delegates to
 * loadTypeface.
 */
package com.quavavia.newhirereporting.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {

    /**
     * Shared by all callers for the life of the process.
     */
    private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

    /**
     * The bold text style selects Arial. Every other style, normal and italic included, falls back
     * to Avenir Light.
     */
    public static Typeface getTypeface(Context context, int textStyle) {
        Typeface typeface;
        switch (textStyle) {
            case Typeface.BOLD:
                typeface = loadTypeface("arial/arial.ttf", context);
                break;
            default:
                typeface = loadTypeface("avenir/avenir-light.ttf", context);
                break;
        }
        return typeface;
    }

    public static Typeface loadTypeface(String typefaceFilePath, Context context) {
        Typeface typeface = typefaceCache.get(typefaceFilePath);

        // A failed load is stored as null. That null looks like a miss on the next lookup, so the
        // same path is tried again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(),
                        typefaceFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }

            typefaceCache.put(typefaceFilePath, typeface);
        }
        return typeface;
    }
}
