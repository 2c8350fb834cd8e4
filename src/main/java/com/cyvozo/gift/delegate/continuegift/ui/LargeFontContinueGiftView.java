/*
 * Combo gift view that differs from ContinueGiftView only in its layout: the override inflates
 * layout_continue_gift_largefont with this view as root, and both constructors pass straight to
 * the parent.
 */
package com.cyvozo.gift.delegate.continuegift.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvozo.gift.R;
import com.cyvozo.gift.delegate.continuegift.callback.ContinueGiftListener;

public class LargeFontContinueGiftView extends ContinueGiftView {

    public LargeFontContinueGiftView(Context context, ContinueGiftListener listener) {
        super(context, listener);
    }

    public LargeFontContinueGiftView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected void inflateLayout() {
        inflate(getContext(),R.layout.layout_continue_gift_largefont,this);
    }
}
