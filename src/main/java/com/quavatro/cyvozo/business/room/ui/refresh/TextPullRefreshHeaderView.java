/*
 * Text header for a pull-to-refresh frame. It inflates the text layout, keeps its tip TextView,
 * and receives position callbacks from the frame as a PtrUIHandler. On each position change it
 * records the pull percent and, in status 2, redraws itself. The other refresh lifecycle callbacks
 * do nothing.
 */
package com.quavatro.cyvozo.business.room.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.network.utils.StringUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class TextPullRefreshHeaderView extends CustomBaseViewRelative implements PtrUIHandler {
    /**
     * Overwritten on every position callback with the indicator's current percent; it is readable
     * from outside.
     */
    public float pullPercent;
    private TextView tipView;

    public TextPullRefreshHeaderView(Context context) {
        super(context);
    }

    public TextPullRefreshHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.text_refresh_header_view;
    }

    @Override
    protected void initViews() {
        this.tipView = (TextView) findViewById(R.id.tv_pull_fresh_tip);
    }

    /**
     * An empty tip is ignored, so the previously shown text stays.
     */
    public void setTip(String tip) {
        if (StringUtils.isEmpty(tip)) {
            return;
        }
        this.tipView.setText(tip);
    }

    public void setTipTextColor(int color) {
        this.tipView.setTextColor(color);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // A null indicator leaves pullPercent unchanged.
        if (indicator == null) {
            return;
        }
        this.pullPercent = indicator.getCurrentPercent();
        // Only status 2 triggers a redraw; other statuses just record the percent.
        if (status == 2) {
            float percent = this.pullPercent;
            int compare = percent < 0.3f ? -1 : percent == 0.3f ? 0 : 1;
            invalidate();
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
    }
}
