/*
 * Header for the PK ranking's pull-down refresh. RankingPullToRefresh installs it as both the
 * header view and a UI handler. Every library callback is logged. Position changes also record the
 * current pull percent and redraw the header for one status value.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * pk排行榜下拉刷新头部View
 */
public class RankingPullRefreshHeaderView extends CustomBaseViewRelative implements PtrUIHandler {
    private final String tag = RankingPullRefreshHeaderView.class.getName();

    /**
     * Latest getCurrentPercent value. It is public and updated on each position change whose
     * indicator is not null.
     */
    public float percent;

    public RankingPullRefreshHeaderView(Context context) {
        super(context);
    }


    public RankingPullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pk_ranking_refresh_header_view;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        IKLog.info(tag, "onUIReset");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        IKLog.info(tag, "onUIRefreshPrepare");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        IKLog.info(tag, "onUIRefreshBegin");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        IKLog.info(tag, "onUIRefreshComplete");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        IKLog.info(tag, "onUIPositionChange");

        // Without an indicator there is no percent to read, so the stored value is kept.
        if (ptrIndicator == null) {
            return;
        }

        // Stored for every status, so the field follows the drag even when no redraw happens.
        percent = ptrIndicator.getCurrentPercent();

        // Only status 2 triggers invalidate; for other statuses the percent is stored without a
        // redraw.
        if (status == 2) {
            int refreshState = percent < 0.3F ? -1 : (percent == 0.3F ? 0 : 1);
            invalidate();
        }
    }
}
