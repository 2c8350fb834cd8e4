/*
 * A BarrageView variant that uses the large-font layout, adds a 4 dp right gap after the base
 * setup, and reports mode 3.
 */
package com.cyvozo.gift.delegate.barrage.ui;

import android.content.Context;

import com.cyvozo.gift.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

public class LargeFontBarrageView extends BarrageView {

    public LargeFontBarrageView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_largefont_barrage_add_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setRightGap(DensityUtils.dpToPx(getContext(), 4.0F));
    }

    @Override
    public int getMode() {
        // 3 matches the last argument GiftViewManager passes in createLargeFontBarrageView.
        return 3;
    }

}
