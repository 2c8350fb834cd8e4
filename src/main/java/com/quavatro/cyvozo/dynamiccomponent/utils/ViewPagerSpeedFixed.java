/*
 * Sets a fixed scroll duration on a ViewPager by replacing its private mScroller field through
 * reflection. The replacement Scroller ignores the requested duration.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerSpeedFixed extends Scroller {

    /**
     * Static, so every instance uses the value from the latest setScrollSpeed call, including
     * scrollers already installed on other pagers.
     */
    private static int scrollDuration;

    public ViewPagerSpeedFixed(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Both overloads discard the duration passed in and use scrollDuration, in milliseconds.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    /**
     * 利用反射修改滑动速度，单位：ms
     *
     * @param viewPager
     * @param mDurationPager
     */
    public static void setScrollSpeed(Context context, ViewPager viewPager, int mDurationPager) {
        // Stored before the reflection, so the duration changes even if replacing the field fails.
        // A failure is only printed, and the pager keeps its old scroller.
        scrollDuration = mDurationPager;
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new ViewPagerSpeedFixed(context));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
