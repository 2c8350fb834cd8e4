/*
 * Pull-to-refresh header that only inflates its layout. initViews and every PtrUIHandler callback
 * are empty, so it shows the same static content through reset, pull, refresh and completion,
 * whatever the layout's state.
 */
package com.quavatro.cyvozo.business.recommend.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Can be registered as a header and UI handler like HallPullRefreshHeaderView, but ignores every
 * state callback.
 */
public class HallPartyPullRefreshHeaderView extends CustomBaseViewRelative implements PtrUIHandler {
    public HallPartyPullRefreshHeaderView(Context context) {
        super(context);
    }

    public HallPartyPullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hall_party_refresh_header_view_layout;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }
}
