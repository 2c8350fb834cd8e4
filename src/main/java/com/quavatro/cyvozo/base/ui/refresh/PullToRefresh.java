/*
 * A pull-to-refresh frame with a PullRefreshHeaderView header, the same pull settings as
 * InkePullToRefresh plus a held header offset of 60dp, and a switch that disables the pull gesture
 * while still passing touches to children. Every constructor runs init after the PtrFrameLayout
 * constructor. init registers the header both as the header view and as a UI handler.
 */
package com.quavatro.cyvozo.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 较为完善的视图下拉刷新控件，可以下拉
 */
public class PullToRefresh extends PtrFrameLayout {
    private PullRefreshHeaderView headerView;
    // 启用下拉刷新,默认是启用的
    private boolean pullRefreshEnabled = true;

    public PullToRefresh(Context context) {
        super(context);
        init();
    }

    public PullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        headerView = new PullRefreshHeaderView(
                getContext());
        setHeaderView(headerView);
        addPtrUIHandler(headerView);
        setResistance(2.0f);
        setRatioOfHeaderHeightToRefresh(1.0f);
        // While loading, the header stays open by this many pixels; at density 3 that is
        // 60*3+0.5=180.5, truncated to 180.
        setOffsetToKeepHeaderWhileLoading(PullToRefresh.dpToPx(getContext(), 60));
        setDurationToClose(100);
        setDurationToCloseHeader(600);
        // Sets the field to its initial value again, keeping the gesture enabled.
        setPullRefreshEnable(true);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
        disableWhenHorizontalMove(true);
    }


    /**
     * 结束刷新
     */
    public void stopRefreshing() {
        refreshComplete();
    }

    /**
     * 开始刷新
     */
    public void startRefreshing() {
        autoRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        //直到手指抬起或者手指取消，事件才停止，不停止则实际回调不到onUp或者onCancel中执行。
        return pullRefreshEnabled || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL ?
                super.dispatchTouchEvent(event) : dispatchTouchEventSupper(event);
    }

    /**
     * 是否允许下拉刷新 默认允许下拉刷新
     *
     * @param enable 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
