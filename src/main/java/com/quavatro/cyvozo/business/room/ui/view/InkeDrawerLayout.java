package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The room's drawer (the anchor invite drawer extends it): AndroidX's DrawerLayout.
 */
public class InkeDrawerLayout extends DrawerLayout {

    public InkeDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
