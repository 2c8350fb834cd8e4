/*
 * Scroller whose scrolls all run for one fixed duration, shared by every instance through a static
 * field. installScroller stores that duration and puts a new instance into the ViewPager's private
 * mScroller field by reflection; if the field is missing or inaccessible, the error is printed and
 * the pager keeps its own scroller.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerSpeedFixed extends Scroller {

    private static int duration;

    public ViewPagerSpeedFixed(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is ignored in favor of the installed one.
        super.startScroll(startX, startY, dx, dy, ViewPagerSpeedFixed.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public static void installScroller(Context context, ViewPager viewPager, int duration) {
        ViewPagerSpeedFixed.duration = duration;
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            ViewPagerSpeedFixed fixedScroller = new ViewPagerSpeedFixed(context);
            scrollerField.set(viewPager, fixedScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
