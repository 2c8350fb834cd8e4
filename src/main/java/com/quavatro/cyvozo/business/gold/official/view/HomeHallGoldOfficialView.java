/*
 * Shows the operated card grid, either as a home tab or inside RecGoldOfficialActivity. init reads
 * the view param extras to set up the title bar and bottom background. It also builds a two-column
 * grid whose full-width rows depend on the adapter's view types, and it starts the first load
 * through GoldOfficialPresenter. showCards then copies each result into the one cards list that
 * both the adapter and CardVisibilityHelper were given. Scroll idle, resume and pause drive the
 * exposure helper and the page-view tracker, and refresh reports the visible cards together with
 * the last measured scroll duration.
 */
package com.quavatro.cyvozo.business.gold.official.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.ElementPVPresenter;
import com.quavatro.cyvozo.business.element.pv.ElementPVView;
import com.quavatro.cyvozo.business.gold.official.presenter.GoldOfficialPresenter;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.business.recommend.view.CardVisibilityHelper;
import com.quavatro.cyvozo.business.recommend.view.RecommendCardAdapter;
import com.quavatro.cyvozo.business.same.city.view.AnimateEmptyView;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.util.ArrayList;
import java.util.List;

public class HomeHallGoldOfficialView extends BaseTabView implements ElementPVView, GoldOfficialView {

    /**
     * Created once in init and afterwards only cleared and refilled, never replaced, so the
     * adapter and the exposure helper keep the same list instance.
     */
    private ArrayList<HomeRecCard> cards;
    private RecommendCardAdapter adapter;
    private RecyclerView recyclerView;
    private SafeGridLayoutManager layoutManager;

    private GoldOfficialPresenter presenter;
    private CardVisibilityHelper exposure;
    /**
     * Duration in milliseconds of the most recent scroll, from its first onScrolled call to the
     * next idle state; refresh reports it.
     */
    private long stayTime;
    /**
     * Null while no empty view is attached. showEmptyView creates it lazily, and hideEmptyView
     * detaches it and drops the reference.
     */
    private AnimateEmptyView emptyView2;

    private ElementPVPresenter pvTracker;

    public HomeHallGoldOfficialView(Context context) {
        super(context);

        // Created in the constructor, before init, so the scroll listener and showCards always
        // find it set.
        pvTracker = new ElementPVPresenter(this);
    }

    @Override
    public void init() {
        super.init();
        // The tab values come in the view param's extras (from the home tab pager, or from
        // RecGoldOfficialActivity with TAB_IN_ACTIVITY set).
        Bundle extras = getViewParam() != null ? getViewParam().extras : null;
        // Without a view param or extras, the view behaves as an embedded tab: the title bar is
        // hidden and the bottom background is visible.
        boolean inActivity = extras != null && extras.getBoolean("TAB_IN_ACTIVITY");
        boolean noBottomTab = extras != null && extras.getBoolean("disable_bottom_tab");
        String pageFrom = extras != null ? extras.getString("from") : null;
        if (extras != null) {
            // tabKey and tabTitle are inherited fields; they keep their earlier values when there
            // are no extras.
            tabKey = extras.getString("TAB_KEY");
            tabTitle = extras.getString("TAB_TITLE");
        }
        setContentView(R.layout.view_goldofficial);
        GlobalTitleBar bar = (GlobalTitleBar) findViewById(R.id.titlebar);
        if (inActivity) {
            bar.setTitle(tabTitle);
            // The back action casts the context to CyvoZoBaseActivity, so this branch expects the
            // view to be hosted in such an activity.
            bar.setOnClick(new GlobalTitleBar.BackClickListener() {
                @Override
                public void onBack() {
                    ((CyvoZoBaseActivity) HomeHallGoldOfficialView.this.getContext()).finish();
                }
            });
        } else {
            bar.setVisibility(View.GONE);
        }
        // The bottom background is hidden in the standalone activity and also when the host sets
        // disable_bottom_tab.
        if (inActivity || noBottomTab) {
            findViewById(R.id.main_fragment_bottom_bg_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.main_fragment_bottom_bg_view).setVisibility(View.VISIBLE);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Two spans per row: ordinary cards take one span each so two sit side by side, while the
        // types chosen in getSpanSize fill a whole row.
        layoutManager = new SafeGridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return HomeHallGoldOfficialView.this.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(getContext()));

        cards = new ArrayList<>();
        adapter = new RecommendCardAdapter((Activity) getContext(), pageFrom, tabKey);
        // The adapter is given the shared list while it is still empty; showCards fills it later.
        adapter.setData(cards);
        recyclerView.setAdapter(adapter);
        presenter = new GoldOfficialPresenter(this);
        // The first load starts before exposure is created; its result reaches showCards
        // asynchronously through the main-thread scheduler.
        presenter.loadData(0);
        exposure = new CardVisibilityHelper(recyclerView, 0);
        // The exposure helper gets the same list once; later loads refill that list and never call
        // setCards again.
        exposure.setCards(cards);

        LiveTrackLogger.noOp(tabKey);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // isIdle marks where a scroll begins: only the first onScrolled call after an idle
            // state records scrollStartTime.
            private boolean isIdle = true;
            private long scrollStartTime = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isIdle = true;
                    // For example, a scroll that starts at 10000 ms and settles at 12500 ms sets
                    // stayTime to 2500 ms.
                    stayTime = System.currentTimeMillis() - scrollStartTime;
                    // Each time scrolling settles, a page-view show is scheduled with 0 and the
                    // exposure helper is told that scrolling has stopped.
                    pvTracker.scheduleShow(0);
                    exposure.onScrollIdle();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isIdle) {
                    isIdle = false;
                    scrollStartTime = System.currentTimeMillis();
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Scrolls back to the top and reloads entry page 0. The null checks cover a refresh that
        // arrives before init has run.
        super.onRefresh();
        if(recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }

        if (presenter != null) {
            presenter.loadData(0);
        }
    }

    // 整行显示的卡片类型占两列
    private int getSpanSize(int position) {
        // The span depends only on the adapter's view type at that position. For example, a type 6
        // item takes the whole row, while a type 3 item shares the row with one other card.
        int type = adapter.getItemViewType(position);
        switch (type) {
            case -1:
            case 6:
            case 7:
                return 2;
            default:
                return 1;
        }
    }


    @Override
    public void showCards(List<HomeRecCard> list) {
        // A null list from the model also lands here and shows the empty view, and the cards
        // already on screen stay in place.
        if (CollectionUtils.isEmpty(list)) {
            showEmptyView();
        } else {
            hideEmptyView();
            // Replaces the cards in the shared list, which the adapter and exposure helper both
            // read.
            cards.clear();
            cards.addAll(list);
            // The full notify is needed because the list was changed in place instead of being
            // swapped for a new one.
            adapter.notifyDataSetChanged();
            pvTracker.scheduleShow(1);
        }
    }

    public void showEmptyView() {
        // Reuses an existing empty view. The parent check stops repeated calls from adding it
        // twice or restarting its animation.
        if (emptyView2 == null) {
            emptyView2 = new AnimateEmptyView(getContext());
        }
        if (emptyView2.getParent() == null) {
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // The empty view is centred and lifted 50 dp above the centre.
            params.bottomMargin = (int) AndroidUnit.DP.toPx(50.0F);
            addView(emptyView2, params);
            emptyView2.startLoading();
            emptyView2.setText("\u5168\u4e16\u754c\u90fd\u5728\u7b49\u5f85\u4f60\u76f4\u64ad\u5466!");
        }
    }

    /**
     * Dropping the reference makes the next showEmptyView build a fresh view.
     */
    public void hideEmptyView() {
        if (emptyView2 != null) {
            emptyView2.stopLoading();
            removeView(emptyView2);
            emptyView2 = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume uses the scroll-idle hook and pause uses the scrolling hook, so exposure tracking
        // follows page visibility in the same way it follows scrolling.
        exposure.onScrollIdle();
    }

    @Override
    public void onPause() {
        super.onPause();
        exposure.onScrolling();
    }

    @Override
    public void refresh() {
        // Nothing is reported before any cards have loaded.
        if (CollectionUtils.isEmpty(cards)) {
            return;
        }

        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        // Visible positions are clamped to the list. For example, a first position of -1 and a
        // last of 7 with 6 cards become 0 and 5, which gives subList(0, 6).
        start = Math.max(start, 0);
        end = Math.min(end, cards.size() - 1);
        // subList is a view backed by the shared cards list, not a copy.
        List<HomeRecCard> subCards = cards.subList(start, end + 1);

        // Sends the visible slice with the last scroll duration and this tab's key.
        HallTrackReporter.reportOperCardShow(subCards, stayTime, tabKey);
    }

    private static class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int space;

        SpacingDecoration(Context context) {
            // 3 dp is converted to pixels once, when the decoration is created.
            space = DensityUtils.dpToPx(context, 3.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            // Every item gets 3 dp on each side, so neighbouring cards sit 6 dp apart, plus a 6 dp
            // gap below each item.
            outRect.bottom = 2 * space;
        }
    }
}
