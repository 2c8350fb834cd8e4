/*
 * Gives the enter-room effect a larger-font variant: it uses its own layout, enlarges both texts
 * and widens two left margins.
 */
package com.cyvozo.gift.delegate.enterroom.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvozo.gift.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

public class LargeFontEnterRoomEffectsView extends EnterRoomEffectsView {
    public LargeFontEnterRoomEffectsView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // The parent's initViews must run first, because it assigns infoText, nickText and
        // contentView, which are adjusted here.
        super.initViews();
        // TextView.setTextSize takes scaled pixels, so both texts become 27 sp.
        infoText.setTextSize(27);
        nickText.setTextSize(27);
        // The casts require contentView to sit in a RelativeLayout and infoText in a LinearLayout
        // within this layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 10.5f);
        contentView.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams textViewParams = (LinearLayout.LayoutParams) infoText.getLayoutParams();
        textViewParams.leftMargin = DensityUtils.dpToPx(getContext(), 6f);
        infoText.setLayoutParams(textViewParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_layout_enter_room_effects_large_font;
    }
}
