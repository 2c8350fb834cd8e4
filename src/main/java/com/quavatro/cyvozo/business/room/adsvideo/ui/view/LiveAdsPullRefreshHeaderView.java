/*
 * A pull-to-refresh header that logs each refresh lifecycle callback and records how far it has
 * been pulled. PtrFrameLayout drives it through the PtrUIHandler methods once it is registered as
 * a handler. getLayoutId names the layout resource it uses, and initViews has no setup to do.
 */
package com.quavatro.cyvozo.business.room.adsvideo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class LiveAdsPullRefreshHeaderView extends CustomBaseViewRelative implements PtrUIHandler {

    private final String logTag = LiveAdsPullRefreshHeaderView.class.getName();
    /**
     * Latest pull fraction from the indicator. It is public and updated on every position change,
     * not only in the prepare state.
     */
    public float offsetRatio;

    public LiveAdsPullRefreshHeaderView(Context context) {
        super(context);
    }

    public LiveAdsPullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_ads_refresh_header_view;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

        IKLog.info(logTag, "onUIReset");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        IKLog.info(logTag, "onUIRefreshPrepare");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        IKLog.info(logTag, "onUIRefreshBegin");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        IKLog.info(logTag, "onUIRefreshComplete");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        IKLog.info(logTag, "onUIPositionChange");

        // Without an indicator there is no position to read, so offsetRatio keeps its previous
        // value.
        if (ptrIndicator == null) {
            return;
        }

        offsetRatio = ptrIndicator.getCurrentPercent();

        // 下拉准备状态
        if (status == 2) {

            int ratio;
            if (offsetRatio < 0.3f) {
                ratio = -1;
            } else if (offsetRatio == 0.3f) {
                ratio = 0;
            } else {
                ratio = 1;
            }

            // A redraw is requested only in status 2, where the fraction is compared with the 0.3
            // threshold.
            invalidate();
        }
    }
}
