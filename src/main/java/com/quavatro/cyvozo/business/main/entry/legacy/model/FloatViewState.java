package com.quavatro.cyvozo.business.main.entry.legacy.model;

import android.graphics.PointF;

/**
 * Plain holder for a float view's text, icon, type and position, with no checks on its fields.
 */
public class FloatViewState {
    public String text;
    public int type;
    public PointF position;
    /** The drawable shown with the text. */
    public int iconRes;

}
