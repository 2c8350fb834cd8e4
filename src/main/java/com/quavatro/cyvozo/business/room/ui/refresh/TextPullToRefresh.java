/*
 * Pull-to-refresh frame that installs a TextPullRefreshHeaderView as both its header and its UI
 * handler. It applies one fixed configuration in every constructor. Tip text and colour are passed
 * through to the header, startRefresh triggers the frame's automatic refresh, and a local flag
 * lets touches skip refresh handling.
 */
package com.quavatro.cyvozo.business.room.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class TextPullToRefresh extends PtrFrameLayout {
    private TextPullRefreshHeaderView headerView;
    /**
     * Checked in dispatchTouchEvent; it does not change any setting on the frame itself.
     */
    private boolean pullRefreshEnabled = true;

    public TextPullToRefresh(Context context) {
        super(context);
        initView();
    }

    public TextPullToRefresh(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public TextPullToRefresh(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView();
    }

    /**
     * Shared by all three constructors, so the header always exists once construction finishes.
     */
    private void initView() {
        this.headerView = new TextPullRefreshHeaderView(getContext());
        setHeaderView(this.headerView);
        addPtrUIHandler(this.headerView);
        setResistance(2.0f);
        // With ratio 1.0, refresh triggers once the header is pulled its full height.
        // setPullToRefresh(false) below makes the refresh start on release rather than mid-pull.
        setRatioOfHeaderHeightToRefresh(1.0f);
        // At density 2.0, 35dp becomes 70px.
        setOffsetToKeepHeaderWhileLoading(dpToPx(getContext(), 35.0f));
        setDurationToClose(100);
        setDurationToCloseHeader(600);
        // This sets this class's own flag, not the frame's pull setting.
        setPullRefreshEnable(true);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(false);
        disableWhenHorizontalMove(true);
    }

    public void setPullRefreshTextTip(String tip) {
        TextPullRefreshHeaderView textPullRefreshHeaderView = this.headerView;
        if (textPullRefreshHeaderView != null) {
            textPullRefreshHeaderView.setTip(tip);
        }
    }

    public void setPullRefreshTextColor(int color) {
        TextPullRefreshHeaderView textPullRefreshHeaderView = this.headerView;
        if (textPullRefreshHeaderView != null) {
            textPullRefreshHeaderView.setTipTextColor(color);
        }
    }

    public void startRefresh() {
        autoRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // While pull-to-refresh is disabled, touches other than up/cancel bypass the refresh handling
        if (!this.pullRefreshEnabled && action != 1 && action != 3) {
            return dispatchTouchEventSupper(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setPullRefreshEnable(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. Example: 35dp at density 2.75
     * gives 96.25 + 0.5 = 96.75, which becomes 96.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
