/*
 * Watches an AppBarLayout looked up by id in the hosting Activity and records its total scroll
 * range and current vertical offset. dispatchTouchEvent uses these two values to choose between
 * the parent dispatch and dispatchTouchEventSupper. Until the posted lookup runs, or if the
 * context is not an Activity or the id is not found, totalScrollRange stays 0. In that case every
 * event other than up or cancel goes to dispatchTouchEventSupper. The offset listener is removed
 * on detach and added again on re-attach.
 */
package com.quavatro.cyvozo.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.appbar.AppBarLayout;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;

/**
 * 根据 AppBarLayout 的偏移决定 touch 事件的分发方式
 */
public class RewriteInkePullToRefresh extends InkePullToRefresh implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appBarLayout = null;
    private int totalScrollRange = 0;
    /**
     * 0 when the app bar is fully expanded, growing more negative as it collapses.
     */
    private int verticalOffset = 0;

    public RewriteInkePullToRefresh(Context context) {
        this(context, null);
    }

    public RewriteInkePullToRefresh(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewriteInkePullToRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The lookup is deferred through post instead of running in the constructor; until it
        // runs, appBarLayout is null.
        post(this::initAppBar);
    }

    private void initAppBar() {

        init();
    }


    /**
     * Up and cancel always take the refresh layout's dispatch so a gesture always ends. Other
     * events take it only while the app bar is within 10px of fully expanded; otherwise
     * dispatchTouchEventSupper is used.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            return super.dispatchTouchEvent(ev);
        }

        // Example: with a range of 300, an offset of -5 takes the parent dispatch, while -50 falls
        // through to dispatchTouchEventSupper.
        if (totalScrollRange > 0 && verticalOffset >= -10) {
            return super.dispatchTouchEvent(ev);
        }

        return dispatchTouchEventSupper(ev);
    }

    private AppBarLayout init( ) {
        if (appBarLayout == null) {
            Context context = getContext();
            if (context instanceof Activity) {
                appBarLayout = ((Activity) context).findViewById(R.id.hb_appbar_layout);
                if (appBarLayout != null) {
                    appBarLayout.addOnOffsetChangedListener(this);
                }
            }
        }

        // The range is captured once it is non-zero and is not re-read afterwards.
        if (appBarLayout != null && totalScrollRange == 0) {
            totalScrollRange = appBarLayout.getTotalScrollRange();
        }

        return appBarLayout;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Fills in the range here if it was still 0 when init ran.
        if (totalScrollRange == 0) {
            totalScrollRange = appBarLayout.getTotalScrollRange();
        }

        this.verticalOffset = verticalOffset;

    }


    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the bar is usually not found yet and init registers the listener
        // instead; this branch re-registers it after a detach.
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

}
