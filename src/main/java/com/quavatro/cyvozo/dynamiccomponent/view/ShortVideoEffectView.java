/*
 * Pairs a ViewPager of effects with a SlidingIndicator that follows the selected page, and on
 * attach moves the pager to the page holding selectedEffect.
 */
package com.quavatro.cyvozo.dynamiccomponent.view;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectEntity;

import java.util.List;

public final class ShortVideoEffectView extends LinearLayout implements ViewPager.OnPageChangeListener {

    ViewPager viewPager;
    SlidingIndicator indicator;
    HeightProvider pageHelper;
    List<EffectEntity> effects;
    EffectEntity selectedEffect;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        indicator.setCurrentPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    protected ShortVideoEffectView() {
        super(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (selectedEffect != null) {
            // The page is the effect's index divided by pageHelper.getHeight(): index 9 with 4
            // gives page 2, and an effect missing from the list gives -1, which becomes page 0 for
            // divisors above 1.
            int pos = effects.indexOf(selectedEffect) / pageHelper.getHeight();
            viewPager.setCurrentItem(pos);
        }

    }

}
