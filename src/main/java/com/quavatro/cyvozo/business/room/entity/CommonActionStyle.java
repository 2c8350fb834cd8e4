package com.quavatro.cyvozo.business.room.entity;

/**
 * How a room action's text is drawn: its colour.
 */
public class CommonActionStyle {
    private String font_color;

    public String getFont_color() {
        return font_color;
    }
}
