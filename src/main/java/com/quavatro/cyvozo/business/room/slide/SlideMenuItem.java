/*
 * Plain data for one menu cell: icon, label, type code, red-dot flag and an optional click
 * handler.
 */
package com.quavatro.cyvozo.business.room.slide;

public class SlideMenuItem {

    public int iconRes;
    public String text;
    public int type;
    public boolean showRedDot;
    public SlideMenuItemClickListener clickListener;
}
