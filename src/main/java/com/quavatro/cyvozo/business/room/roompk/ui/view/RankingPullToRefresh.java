/*
 * Pull-to-refresh frame for the PK ranking list. Every constructor installs a
 * RankingPullRefreshHeaderView and sets drag resistance, trigger ratio, hold offset and close
 * timings. A separate flag lets touch events skip the library's pull handling.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * pk排行榜下拉刷新
 */
public class RankingPullToRefresh extends PtrFrameLayout {
    /**
     * Our own switch, separate from the library's settings. When it is false, dispatchTouchEvent
     * skips pull handling for everything except up and cancel.
     */
    private boolean pullRefreshEnabled = true;
    private RankingPullRefreshHeaderView headerView;

    public RankingPullToRefresh(Context context) {
        super(context);
        initHeader();
    }

    public RankingPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public RankingPullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    /**
     * 初始化header
     */
    private void initHeader() {
        // Added both as the header and as a UI handler, so the same view is displayed and also
        // receives the position and state callbacks.
        headerView = new RankingPullRefreshHeaderView(getContext());

        setHeaderView(headerView);
        addPtrUIHandler(headerView);

        //阻力系数
        setResistance(2.0f);
        //触发刷新时移动的位置比例
        setRatioOfHeaderHeightToRefresh(1f);
        //刷新高度
        setOffsetToKeepHeaderWhileLoading(dpToPx(getContext(), 35));

        // Cancel时恢复到最初状态的时间
        setDurationToClose(100);
        //回弹时间
        setDurationToCloseHeader(600);
        // This calls our own setter, so it only sets pullRefreshEnabled.
        setPullRefreshEnable(true);
        //是否下拉即刷新
        setPullToRefresh(false);
        //刷新时不保持头部
        setKeepHeaderWhenRefresh(false);
        disableWhenHorizontalMove(true);
    }

    /**
     * Starts a refresh from code, which reaches the handler's onRefreshBegin the same way a drag
     * does.
     */
    public void startRefresh() {
        autoRefresh();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Up and cancel always go to the library even when pulling is disabled, so the frame still
        // receives the end of a gesture.
        if (pullRefreshEnabled || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return super.dispatchTouchEvent(event);
        }

        // Skips PtrFrameLayout's pull logic and dispatches as a plain ViewGroup.
        return dispatchTouchEventSupper(event);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }


    public static int dpToPx(Context c, float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel; for example 35dp at density
        // 2.75 gives 96.25 + 0.5, which becomes 96.
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }
}
