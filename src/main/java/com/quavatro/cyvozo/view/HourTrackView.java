/*
 * Pull-to-refresh grid of hour-ranking cards for one tab, identified by the tab key, tab type and
 * sub-tab key from the view extras. HallCardPresenter loads cards on init, resume, tab resume,
 * reselect and pull; onCardsLoaded stops the pull indicator and shows either the empty view or the
 * grid. The scroll listener measures how long each scroll lasted and schedules a show report
 * through pvTracker when scrolling stops. refresh collects the visible cards that have covers and
 * reports them with that duration. The recycler, pull-to-refresh and preview helpers are
 * registered on the lifecycle registry and looked up from it.
 */
package com.quavatro.cyvozo.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.ElementPVPresenter;
import com.quavatro.cyvozo.business.element.pv.ElementPVView;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.hall.tabs.HallPreviewHolder;
import com.quavatro.cyvozo.business.hall.tabs.HallRecyclerHolder;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.card.HallCardPresenter;
import com.quavatro.cyvozo.common.widget.base.CustomRefreshParentView;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.common.widget.refresh.PullRefreshDelegate;
import com.quavatro.cyvozo.contract.HallCardView;
import com.quavatro.cyvozo.homerec.RecCardAdapter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallHourRank;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HourTrackView extends CustomRefreshParentView implements ElementPVView, HallCardView {
    private TextView emptyView;
    private View contentLayout;
    private RecyclerView recyclerView;
    private SafeGridLayoutManager layoutManager;
    private RecCardAdapter adapter;
    private InkePullToRefresh refreshView;
    /**
     * This field and the next two come from the extras; joined with underscores they key both the
     * preview holder and the adapter.
     */
    private int tabType;
    private String tabKey;
    private String subTabKey;
    private HallCardPresenter presenter;
    /**
     * Length in milliseconds of the last finished scroll, sent with each show report.
     */
    private long scrollDuration;
    /**
     * Makes the rank tracking event fire once per view instance.
     */
    private boolean hasTracked;
    private ElementPVPresenter pvTracker = new ElementPVPresenter(this);

    /**
     * idle marks the start of a new scroll: the first onScrolled after idle stores the start time,
     * and the next idle state stores the elapsed time. Example: a scroll starting at 10,000 ms and
     * stopping at 10,800 ms gives a scrollDuration of 800.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private boolean idle = true;
        private long scrollStartTime = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                idle = true;
                scrollDuration = System.currentTimeMillis() - scrollStartTime;
                pvTracker.scheduleShow(0);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (idle) {
                idle = false;
                scrollStartTime = System.currentTimeMillis();
            }
        }
    };


    public HourTrackView(Context context) {
        super(context);
    }

    public HourTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        presenter.loadCards(tabKey, tabType, subTabKey);
    }

    /**
     * Pull-to-refresh is allowed only when the list cannot scroll further up, that is, when it is
     * at the top.
     */
    @Override
    public boolean checkCanRefresh() {
        RecyclerView recycler_view = lifecycle.find(HallRecyclerHolder.class).recycler;
        return !recycler_view.canScrollVertically(-1);
    }

    @Override
    public int getRefreshId() {
        return R.id.pull_refresh;
    }

    @Override
    public void registerHandlers(LifecycleRegistry registry) {
        super.registerHandlers(registry);
        // The recycler holder gets the scroll listener and getLayoutManager as its layout manager
        // factory.
        registry.register(new HallRecyclerHolder(this, R.id.recyclerView, scrollListener, this::getLayoutManager));
    }

    @Override
    public void initViews() {
        setBackgroundColor(getResources().getColor(R.color.inke_color_12));
        Bundle args = getViewParam().extras;
        if (args != null) {
            tabKey = args.getString("hour_tab_key");
            tabType = args.getInt("hour_tab_type", 0);
            subTabKey = args.getString("hour_sub_tab_key");
        }
        // A null extra appears as the text "null" inside this key.
        lifecycle.register(new HallPreviewHolder(this, tabKey + "_" + tabType + "_" + subTabKey, "", R.id.recyclerView));

        contentLayout = findViewById(R.id.recylceview_flyt);
        emptyView = findViewById(R.id.view_empty_view);
        // These lookups expect the delegates to be registered already; the recycler holder is
        // added in registerHandlers.
        refreshView = lifecycle.find(PullRefreshDelegate.class).pullToRefresh;

        recyclerView = lifecycle.find(HallRecyclerHolder.class).recycler;
        presenter = new HallCardPresenter(this);

        adapter = new RecCardAdapter(getContext(), "", tabKey + "_" + tabType + "_" + subTabKey);
        lifecycle.find(HallRecyclerHolder.class).bindAdapter(adapter);
        presenter.loadCards(tabKey, tabType, subTabKey);
        // The preview starts after the first load request and is released in onCardsLoaded.
        lifecycle.find(HallPreviewHolder.class).onStart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_hour_track;
    }


    @Override
    public void onResume() {
        super.onResume();
        presenter.loadCards(tabKey, tabType, subTabKey);
        // Sent on the first resume only, with the tab type as text for page and the sub-tab key
        // for tab_key.
        if (!hasTracked) {
            TrackHallHourRank track = new TrackHallHourRank();
            track.page = String.valueOf(tabType);
            track.tab_key = subTabKey;
            TrackDispatcher.track(track);
            hasTracked = true;
        }
    }

    /**
     * Builds a grid with one span per screen column and stores it in layoutManager, which refresh
     * needs for visible positions; each call replaces the stored manager.
     */
    public LinearLayoutManager getLayoutManager() {
        int lines = ScreenLayoutUtil.getColumnCount();
        layoutManager = new SafeGridLayoutManager(getContext(), lines);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int posi) {
                return HourTrackView.this.getSpanSize(posi);
            }
        });
        layoutManager.setRecycleChildrenOnDetach(true);
        return layoutManager;
    }

    /**
     * Card types 6 and 7 span the whole row, 4321 spans two columns and every other type spans
     * one; before the adapter exists every item spans one. Example: with 3 columns, type 6 takes 3
     * spans.
     */
    private int getSpanSize(int position) {
        if (adapter == null) return 1;
        int cardType = adapter.getItemViewType(position);
        switch (cardType) {
            case 6:
            case 7:
                return ScreenLayoutUtil.getColumnCount();
            case 4321:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * The pull indicator is stopped whether or not cards arrived, and the preview is released in
     * both cases.
     */
    @Override
    public void onCardsLoaded(List<HomeRecCard> cards) {
        stopPullRefresh();
        if (CollectionUtils.isEmpty(cards)) {
            showEmpty();
        } else {
            showData(cards);
        }
        lifecycle.find(HallPreviewHolder.class).releasePreview();
    }

    /**
     * Jumps to the top without animation only while the list is visible, then runs the base class
     * behaviour.
     */
    @Override
    public void scrollToTop() {
        if (recyclerView != null && recyclerView.getVisibility() == VISIBLE) {
            recyclerView.scrollToPosition(0);
        }
        super.scrollToTop();
    }

    @Override
    public void onTabResume() {
        super.onTabResume();
        presenter.loadCards(tabKey, tabType, subTabKey);
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
        presenter.loadCards(tabKey, tabType, subTabKey);
    }

    private void showEmpty() {
        emptyView.setVisibility(VISIBLE);
        contentLayout.setVisibility(GONE);
    }

    /**
     * Replaces all adapter data and schedules a show report.
     */
    private void showData(List<HomeRecCard> cards) {
        emptyView.setVisibility(GONE);
        contentLayout.setVisibility(VISIBLE);
        adapter.setData(cards);
        adapter.notifyDataSetChanged();
        pvTracker.scheduleShow(1);
    }

    /**
     * Walks the positions from the first to the last visible one and keeps the cards that are not
     * null and have a cover. Nothing is reported before the layout manager exists, when the
     * adapter is empty, or when no item is visible (the first position is -1).
     */
    @Override
    public void refresh() {
        if (recyclerView == null || layoutManager == null || adapter == null) {
            return;
        }
        if (adapter.getItemCount() == 0) {
            return;
        }
        ArrayList<HomeRecCard> recCards = new ArrayList<>();
        int firstIndex = layoutManager.findFirstVisibleItemPosition();
        int lastIndex = layoutManager.findLastVisibleItemPosition();
        if (firstIndex < 0) {
            return;
        }
        int anchorIndex = firstIndex;
        while (anchorIndex <= lastIndex) {
            HomeRecCard card = adapter.getCard(anchorIndex++);
            if (card != null && card.cover != null) {
                recCards.add(card);
            }
        }
        // This key joins the three tab fields without separators, unlike the underscore key used
        // for the preview and the adapter.
        HallTrackReporter.reportRecCardShow(recCards, scrollDuration,
                tabKey + tabType + subTabKey,
                "");
    }
}
