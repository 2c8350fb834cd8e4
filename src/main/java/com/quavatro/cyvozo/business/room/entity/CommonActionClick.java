package com.quavatro.cyvozo.business.room.entity;

/**
 * What a click on a room action does: its kind (t, e.g. "open_h5") and its value (c, e.g. the page).
 */
public class CommonActionClick {
    private String t;
    private String c;

    public String getT() {
        return t;
    }

    public String getC() {
        return c;
    }
}
