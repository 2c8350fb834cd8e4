package com.quavatro.cyvozo.mechanism.tabsdk;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.common.widget.base.InkeBaseWidgetView;

/**
 * A tab page of the hall: reads its tab key, title and flags from the view param's extras before its
 * layout is built, and shows a plain empty view over its content when the tab has no data.
 */
public abstract class HomeHallTabView extends InkeBaseWidgetView {

    /** TAB_IN_ACTIVITY: the tab is the page of its own activity and shows a title bar. */
    protected boolean showTitleBar;
    /** disable_bottom_tab: no bottom tab bar below the tab, so its bottom background is hidden. */
    protected boolean hideBottomBg;
    /** force_disable_pull_refresh: pull to refresh stays off and tab check events reload nothing. */
    protected boolean pullRefreshDisabled;
    /** True while the view is not attached to a window. */
    protected boolean detached = true;

    private TextView emptyView;

    public HomeHallTabView(Context context) {
        super(context);
    }

    public HomeHallTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreateView() {
        Bundle extras = getViewParam() != null ? getViewParam().extras : null;
        if (extras != null) {
            tabKey = extras.getString("TAB_KEY", extras.getString("search_keyword"));
            tabTitle = extras.getString("TAB_TITLE");
            showTitleBar = extras.getBoolean("TAB_IN_ACTIVITY", false);
            hideBottomBg = extras.getBoolean("disable_bottom_tab", false);
            pullRefreshDisabled = extras.getBoolean("force_disable_pull_refresh", false);
        }
        super.onCreateView();
    }

    public boolean isTabShowing() {
        return !hidden && !detached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    public void showEmptyView() {
        showEmptyView(0);
    }

    /** Shows the empty view over the content, bottomMarginDp above the tab's bottom edge. */
    public void showEmptyView(int bottomMarginDp) {
        if (emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setText(R.string.hall_tab_empty);
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            emptyView.setTextColor(0xFF666666);
            addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomMarginDp,
                getResources().getDisplayMetrics());
        emptyView.setLayoutParams(params);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.bringToFront();
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /** The tab has data: the content shows without the empty view. */
    public void showContent() {
        hideEmptyView();
    }
}
