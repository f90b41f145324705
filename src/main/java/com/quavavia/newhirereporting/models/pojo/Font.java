/*
 * Theme font holder with getters only; its fields are filled by reflection or stay null, and the
 * caller must parse fontSize before using it as a number.
 */
package com.quavavia.newhirereporting.models.pojo;

/**
 * One theme font: family, size in sp as text, and where it applies (style or type).
 */
public class Font {
    private String fontFamily;
    private String fontSize;
    private String fontStyle;
    private String fontType;

    public Font() {
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public String getFontType() {
        return fontType;
    }
}
