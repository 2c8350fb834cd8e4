package com.quavatro.cyvozo.base.ui.topbar.helper;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.topbar.base.MagicIndicator;

/** Hands a pager's page changes to its tab bar. */
public final class MagicIndicatorBinder {

    private MagicIndicatorBinder() {
    }

    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}
