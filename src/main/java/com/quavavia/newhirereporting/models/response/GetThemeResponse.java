/*
 * Response carrying theme data as lists of colors and fonts next to the inherited status fields.
 */
package com.quavavia.newhirereporting.models.response;

import com.quavavia.newhirereporting.models.pojo.Color;
import com.quavavia.newhirereporting.models.pojo.Font;

import java.util.List;

public class GetThemeResponse extends BaseResponse {
    /**
     * The lists are stored and returned as the same references, so a caller's changes show here;
     * both are null until set.
     */
    private List<Color> color;
    private List<Font> font;

    public GetThemeResponse() {
    }

    public List<Color> getColor() {
        return color;
    }

    public List<Font> getFont() {
        return font;
    }

    public void setColor(List<Color> color) {
        this.color = color;
    }

    public void setFont(List<Font> font) {
        this.font = font;
    }
}
