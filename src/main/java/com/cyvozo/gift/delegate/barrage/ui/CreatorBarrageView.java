/*
 * A BarrageView variant that supplies its own layout, adds a 4 dp right gap after the base view
 * setup, and reports mode 2.
 */
package com.cyvozo.gift.delegate.barrage.ui;

import android.content.Context;

import com.cyvozo.gift.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

public class CreatorBarrageView extends BarrageView {

    public CreatorBarrageView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_creater_barrage_add_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setRightGap(DensityUtils.dpToPx(getContext(), 4.0F));
    }

    @Override
    public int getMode() {
        // 2 matches the last argument GiftViewManager passes when it builds the creator barrage
        // manager.
        return 2;
    }

}
