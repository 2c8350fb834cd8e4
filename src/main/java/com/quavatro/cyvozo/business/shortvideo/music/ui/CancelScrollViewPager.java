/*
 * ViewPager that treats any SeekBar child as scrollable, so a horizontal drag on a seek bar moves
 * the bar instead of being taken by the pager to switch pages.
 */
package com.quavatro.cyvozo.business.shortvideo.music.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

public class CancelScrollViewPager extends ViewPager {
    public CancelScrollViewPager(Context context) {
        super(context);
    }

    public CancelScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x,
                                int y) {
        if (v != this && v instanceof SeekBar) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

}
