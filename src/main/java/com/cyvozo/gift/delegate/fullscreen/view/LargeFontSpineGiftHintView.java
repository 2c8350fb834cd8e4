/*
 * Large-font variant of the spine gift hint: it inflates its own layout and lets the message take
 * 210 dp before it scrolls, instead of 130 dp, and inherits all binding and animation.
 */
package com.cyvozo.gift.delegate.fullscreen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvozo.gift.R;

public class LargeFontSpineGiftHintView extends SpineGiftHintView {

    public LargeFontSpineGiftHintView(Context context) {
        super(context);
    }

    public LargeFontSpineGiftHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_spine_hint_largefont;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    //hint widget width when hint content is more than 11
    @Override
    public int getMessageMaxWidth() {
        return 210;
    }
}
