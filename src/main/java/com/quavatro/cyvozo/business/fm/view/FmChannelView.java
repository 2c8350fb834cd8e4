/*
 * Shows one FM channel's cards in a three-column grid with pull-to-refresh. init inflates the
 * layout and wires the refresh handler, then initViews reads the tab key and title from the
 * ViewParam, sets up the adapter and asks the ChannelLoader presenter to load the channel. The
 * presenter answers through showCard or showFailure, and both end any refresh in progress.
 * Card-show tracking runs once after the layout that follows the first result, and again each time
 * scrolling stops. release detaches the presenter.
 */
package com.quavatro.cyvozo.business.fm.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.business.fm.contract.FmCallbacks;
import com.quavatro.cyvozo.business.fm.presenter.ChannelLoaderImpl;
import com.quavatro.cyvozo.business.fm.model.FmTrackReporter;
import com.quavatro.cyvozo.business.fm.view.adapter.ThemeAdapter;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * FmChannelView
 * <p>
 * Implements HallCallback to receive the channel load results from ChannelLoaderImpl.
 */
public class FmChannelView extends CyvoZoBaseView implements FmCallbacks.HallCallback {
    /**
     * Set in initViews and reused by refresh, loading and tracking.
     */
    private String tabKey;
    private GlobalTitleBar titleBar;
    private InkePullToRefresh pullRefresh;
    private FlingSpeedRecycleView recyclerView;
    private ThemeAdapter adapter;
    /**
     * Whether the cards shown after the first layout still have to be reported
     */
    private boolean firstLoad = true;
    private FmCallbacks.ChannelLoader presenter;

    public FmChannelView(Context context) {
        super(context);
        // The presenter is created in the constructor, so it already exists when initViews starts
        // the first load.
        presenter = new ChannelLoaderImpl(this);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.layout_fm_channel);
        titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        pullRefresh = (InkePullToRefresh) findViewById(R.id.pull_refresh_channel_rm);
        recyclerView = (FlingSpeedRecycleView) findViewById(R.id.channel_recycler_view);

        pullRefresh.setPtrHandler(new RefreshCheckHandler(pullRefresh, 0) {
            @Override
            public boolean checkCanDoRefresh2(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when nothing in the list can scroll further up, since
                // direction -1 means upward.
                return !canScrollRecursively(recyclerView, -1);
            }

            // Checks descendants depth-first, last child first, and returns true as soon as any of
            // them can scroll; otherwise the target itself decides.
            private boolean canScrollRecursively(View target, int direction) {
                if (target instanceof ViewGroup) {
                    ViewGroup par = (ViewGroup) target;

                    for (int i = par.getChildCount() - 1; i >= 0; i--) {
                        final View child = par.getChildAt(i);

                        if (canScrollRecursively(child, direction)) {
                            return true;
                        }
                    }
                }

                return target.canScrollVertically(direction);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads the same tab; the result arrives in showCard or showFailure,
                // which complete the refresh.
                presenter.loadChannel(tabKey);
            }
        });
        initViews();
    }

    private void initViews() {
        // tabKey must be read before the adapter and the first load below use it.
        tabKey = getViewParam().type;
        titleBar.setTitle(getViewParam().title);
        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
            // The cast assumes the view's context is an Activity.
            @Override
            public void onBack() {
                ((Activity) getContext()).finish();
            }
        });

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        adapter = new ThemeAdapter(this.getContext(), "radio_topic_detail");
        adapter.setTabKey(tabKey);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        presenter.loadChannel(tabKey);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast works because GridLayoutManager extends LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) FmChannelView.this.recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // When scrolling stops, partly visible items count as shown, while the
                        // first-load report counts only fully visible ones.
                        int firstId = layoutManager.findFirstVisibleItemPosition();
                        int lastId = layoutManager.findLastVisibleItemPosition();
                        FmTrackReporter.trackChannelCardsShow(firstId, lastId, tabKey, getViewParam().title, adapter);
                    }
                }
            }
        });
    }

    @Override
    public void showCard(HomeRecCard card) {
        if (firstLoad) {
            // The listener is registered before the adapter is filled, so the layout pass that
            // places the new cards triggers the first report.
            recyclerView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            if (layoutManager != null) {
                                int firstId = layoutManager.findFirstCompletelyVisibleItemPosition();
                                int lastId = layoutManager.findLastCompletelyVisibleItemPosition();
                                FmTrackReporter.trackChannelCardsShow(firstId, lastId, tabKey, getViewParam().title, adapter);
                            }
                            // The listener removes itself, so the first-load report fires once.
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            // Later results, such as those from a refresh, do not register another listener.
            firstLoad = false;
        }
        // Each result replaces the whole list rather than appending to it.
        adapter.clear();
        adapter.addAll(card.data.fms);
        adapter.notifyDataSetChanged();

        // showCard also serves the first load, so the refresh is completed only if one is running.
        if (pullRefresh.isRefreshing()) {
            pullRefresh.refreshComplete();
        }
    }

    @Override
    public void showFailure() {
        // A failure shows nothing new; it only stops a running refresh.
        if (pullRefresh.isRefreshing()) {
            pullRefresh.refreshComplete();
        }
    }

    @Override
    public void release() {
        // The presenter is detached before the base release runs.
        if (presenter != null) {
            presenter.detach();
        }
        super.release();
    }
}
