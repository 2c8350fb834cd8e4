/*
 * A SpineGiftHintView variant that inflates layout_spine_hint_creater and reports a fixed message
 * width limit of 180. All other view setup is left to the base class.
 */
package com.cyvozo.gift.delegate.fullscreen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvozo.gift.R;

public class CreaterSpineGiftHintView extends SpineGiftHintView {

    public CreaterSpineGiftHintView(Context context) {
        super(context);
    }

    public CreaterSpineGiftHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_spine_hint_creater;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public int getMessageMaxWidth() {
        return 180;
    }
}
