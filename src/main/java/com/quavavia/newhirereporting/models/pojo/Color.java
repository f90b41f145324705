/*
 * Theme colour holder with getters only, so its fields are filled by reflection, for example by a
 * JSON converter, or stay null.
 */
package com.quavavia.newhirereporting.models.pojo;

/**
 * One theme colour: colorType names where it applies, colorName is the "#RRGGBB" value.
 */
public class Color {
    private String colorType;
    private String colorName;

    public Color() {
    }

    public String getColorType() {
        return colorType;
    }

    public String getColorName() {
        return colorName;
    }
}
