/*
 * A pull-to-refresh frame with a fixed InkePullRefreshHeaderView header and preset pull settings,
 * plus a switch that turns the pull gesture off without blocking child touches. Every constructor
 * runs init after the PtrFrameLayout constructor. init registers the header both as the header
 * view and as a UI handler, so it receives the refresh callbacks.
 */
package com.quavatro.cyvozo.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 较为完善的视图下拉刷新控件
 */
public class InkePullToRefresh extends PtrFrameLayout {
    // 启用下拉刷新,默认是启用的
    private boolean pullRefreshEnabled = true;

    public InkePullToRefresh(Context context) {
        super(context);
        init();
    }

    public InkePullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InkePullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        InkePullRefreshHeaderView header = new InkePullRefreshHeaderView(
                getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
        // A resistance of 2 halves finger travel into header travel, and a ratio of 1 means
        // pulling one header height arms the refresh.
        setResistance(2.0f);
        setRatioOfHeaderHeightToRefresh(1.0f);
        // Both close durations are in milliseconds.
        setDurationToClose(100);
        setDurationToCloseHeader(600);
        // 是否跟随触摸事件刷新
        setPullToRefresh(false);
        // 刷新数据时是否保持原有视图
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
        if (pullRefreshEnabled || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            return super.dispatchTouchEvent(event);
        } else {
            return dispatchTouchEventSupper(event);
        }
    }

    /**
     * 是否允许下拉刷新 默认允许下拉刷新
     *
     * @param enable 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

}
