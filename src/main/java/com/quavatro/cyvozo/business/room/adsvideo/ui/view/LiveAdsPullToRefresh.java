/*
 * A PtrFrameLayout that installs its own header and tuning in every constructor and lets callers
 * turn pull handling off. While pulling is disabled, touch events other than up and cancel bypass
 * the refresh logic. Up and cancel still pass through it, so a gesture already under way can
 * finish.
 */
package com.quavatro.cyvozo.business.room.adsvideo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class LiveAdsPullToRefresh extends PtrFrameLayout {

    public LiveAdsPullToRefresh(Context context) {
        super(context);
        initPtr();
    }

    public LiveAdsPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPtr();
    }

    public LiveAdsPullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPtr();
    }

    private boolean pullRefreshEnabled = true;
    private LiveAdsPullRefreshHeaderView headerView;

    private void initPtr() {

        headerView = new LiveAdsPullRefreshHeaderView(getContext());
        setHeaderView(headerView);
        // Registered both as the header view and as a UI handler, so it is drawn and also receives
        // position and state callbacks.
        addPtrUIHandler(headerView);

        // With resistance 2 the header moves half the distance the finger travels.
        setResistance(2.0f); // 阻力 (恒定)
        // A refresh triggers once the pull reaches the full header height.
        setRatioOfHeaderHeightToRefresh(1.0f);
        setOffsetToKeepHeaderWhileLoading(dpToPx(getContext(), 35));
        setDurationToClose(100);
        setDurationToCloseHeader(600);

        setPullRefreshEnable(true);
        //PTRFrameLayout: refresh on release, not while pulling
        setPullToRefresh(false);
        //PTRFrameLayout: do not keep header while refreshing
        setKeepHeaderWhenRefresh(false);

        // Horizontal drags are not treated as pulls, so horizontally scrolling children keep their
        // gestures.
        disableWhenHorizontalMove(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();

        if (pullRefreshEnabled || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return super.dispatchTouchEvent(ev);
        }

        // Dispatches to the children without the pull-to-refresh handling.
        return dispatchTouchEventSupper(ev);
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnabled = enable;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 35 dp at density
        // 3.0 gives 105.5, which becomes 105.
        return (int) (dp * density + 0.5f);
    }
}
