/*
 * Pull-to-refresh layout preconfigured with a HallPullRefreshHeaderView as its header and UI
 * handler. Pulling can be switched off at runtime with setPullRefreshEnable, which is checked on
 * every touch event. Every header position change is reported to an optional scroll listener as
 * the current offset.
 */
package com.quavatro.cyvozo.business.recommend.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PartyPullToRefresh extends PtrFrameLayout {
    private ScrollListener scrollListener;
    private boolean pullEnabled = true;

    public interface ScrollListener {
        void onScroll(int i);
    }

    public PartyPullToRefresh(Context context) {
        super(context);
        initHeader();
    }

    public PartyPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PartyPullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        HallPullRefreshHeaderView header = new HallPullRefreshHeaderView(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
        // Resistance 2 halves finger travel, so a 100-pixel drag moves the header 50 pixels.
        // Refresh triggers at one header height and starts on release rather than during the pull.
        setResistance(2.0f);
        setRatioOfHeaderHeightToRefresh(1.0f);
        setDurationToClose(100);
        setDurationToCloseHeader(600);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
        // Horizontal drags, such as swiping a banner, do not start a pull.
        disableWhenHorizontalMove(true);
    }

    public void finishRefresh() {
        refreshComplete();
    }

    public void autoRefresh() {
        super.autoRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getAction();
        // With pulling disabled, everything except ACTION_UP / ACTION_CANCEL bypasses the pull handling
        if (this.pullEnabled || action == 1 || action == 3) {
            return super.dispatchTouchEvent(e);
        }
        return dispatchTouchEventSupper(e);
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullEnabled = enable;
    }

    @Override
    protected void onPositionChange(boolean isInTouching, byte status, PtrIndicator mPtrIndicator) {
        super.onPositionChange(isInTouching, status, mPtrIndicator);
        if (this.scrollListener != null) {
            // Reports the header's current vertical offset in pixels on every position change.
            this.scrollListener.onScroll(mPtrIndicator.getCurrentPosY());
        }
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
