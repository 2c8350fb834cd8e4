/*
 * Fades each ViewPager page by its offset: alpha = 1 − min(|position|, 1), so position −0.25 gives
 * 0.75 and pages beyond ±1 get 0.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlphaPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        float scaleFactor = Math.abs(position) > 1 ? 1 : Math.abs(position);
        view.setAlpha(1 - scaleFactor);
    }
}
