/*
 * Shows a two-column grid of recommended cards for one tab, with loading driven by
 * HomeIdenticalCityPresenter. Pull-to-refresh, tab reselect, a province change event and reaching
 * the bottom each call presenter.loadPage. The SameCityDataView callbacks setDataList and showData
 * then replace or append the cards. loadingMore is set before each load and cleared by those
 * callbacks, and it blocks a second load-more meanwhile. Scroll state, resume and pause start or
 * stop the presenter's auto refresh and drive exposure and page-view tracking. The view is
 * registered with EventBus only while attached to a window.
 */
package com.quavatro.cyvozo.business.global.hot.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.ElementPVPresenter;
import com.quavatro.cyvozo.business.element.pv.ElementPVView;
import com.quavatro.cyvozo.business.hall.event.TabCheckedEvent;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.event.HallIndexEvent;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.recommend.view.CardVisibilityHelper;
import com.quavatro.cyvozo.business.same.city.HallIdenticalCityChangeEvent;
import com.quavatro.cyvozo.business.same.city.model.CityTabStore;
import com.quavatro.cyvozo.business.same.city.presenter.HomeIdenticalCityPresenter;
import com.quavatro.cyvozo.business.same.city.view.SameCityDataView;
import com.quavatro.cyvozo.business.same.city.view.SameCityView2;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallGlobalHot;
import com.quavatro.meelivevideo.utilities.FastServerSelector;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class GlobalHotView extends BaseTabView implements BaseRecyclerAdapter.OnListSizeChangedListener, ElementPVView,
        SameCityDataView {
    /**
     * Shared by every instance. When it is false, the next onResume of any instance sets it back
     * to true and skips the visibility and auto-refresh work.
     */
    protected static boolean firstResume = true;
    /**
     * True from each loadPage call until setDataList, showData or setLoadingState clears it; the
     * bottom-of-list check will not start another load-more while it is set.
     */
    public boolean loadingMore;
    private FlingSpeedRecycleView recyclerView;
    private SafeGridLayoutManager layoutManager;
    private SameCityView2 adapter;
    /**
     * 下拉刷新
     */
    private InkePullToRefresh pullRefresh;
    private String liveId;
    /**
     * 无数据界面
     */
    private LinearLayout emptyView;
    /**
     * 数据加载中loadingView
     */
    private InkeLoadingView loadingView;
    /**
     * cardVisibilityHelper
     */
    private CardVisibilityHelper exposureHelper;
    /**
     * card类表
     */
    private ArrayList<HomeRecCard> cards;
    /**
     * False until the first full onResume, so presenter.onPaused is only called on later resumes.
     */
    private boolean hasShown;
    private HomeIdenticalCityPresenter presenter;
    private boolean visible;
    /**
     * pv信息
     */
    private long startTime = 0;
    /**
     * pvTracker for track
     */
    private ElementPVPresenter pvTracker = new ElementPVPresenter(this);
    /**
     * 上次刷新的时间
     */
    private long lastRefreshTime = -1;

    /**
     * True only after the list has gone idle, so the drag handling runs once per gesture, not on
     * each drag event that follows.
     */
    private boolean trackScroll = true;
    /**
     * Index from the last HallIndexEvent; onResume does its tracking and auto-refresh work only
     * while this is 0.
     */
    private int pageState;

    public GlobalHotView(Context context) {
        super(context);
    }

    public GlobalHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initRecyclerView() {
        recyclerView = (FlingSpeedRecycleView) findViewById(R.id.recyclerView);
        recyclerView.setFlingSpeedY(0.7);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        // Two spans per row: getSpanSize returns 2 for full-width item types and 1 for half-width
        // cards.
        layoutManager = new SafeGridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return GlobalHotView.this.getSpanSize(position);
            }
        });

        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Start of a drag: resets the stay-time clock and pauses the presenter's auto
                // refresh until the list is idle again.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && trackScroll) {
                    startTime = System.currentTimeMillis();
                    if (presenter != null) {
                        presenter.onResumed();
                        presenter.stopAutoRefresh();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // -1 means nothing is laid out. The idle work, including restarting auto
                    // refresh, is skipped in that case.
                    if (-1 == firstPosition || -1 == lastPosition) {
                        return;
                    }
                    if (pvTracker != null) {
                        pvTracker.showNow();
                    }
                    exposureHelper.onScrollIdle();
                    // At the bottom when the last visible position is the final adapter index,
                    // e.g. 20 items with position 19 visible. The cast works because a
                    // GridLayoutManager is a LinearLayoutManager.
                    boolean isSlideToBottom = newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getAdapter() != null && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1;
                    if (isSlideToBottom && presenter.hasMore() && !loadingMore) {
                        if (adapter == null || CollectionUtils.isEmpty(adapter.getData())) {
                            return;
                        }
                        loadingMore = true;

                        // Asks for the page after the presenter's current offset; loadingMore
                        // stays true until a data callback clears it.
                        presenter.loadPage(2, lastPosition, presenter.getOffset(), true, 1);
                    }
                    // Auto refresh restarts on every idle state that has visible items, whether or
                    // not a load-more began.
                    presenter.startAutoRefresh();
                }
                trackScroll = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.main_global_view);

        setBackgroundColor(getResources().getColor(R.color.inke_color_12));

        // Extras come from the ViewParam built by the activity; tabKey and tabTitle are fields of
        // the base tab view.
        Bundle extras = this.getViewParam().extras;
        if (null != extras) {
            tabKey = extras.getString("TAB_KEY");
            tabTitle = extras.getString("TAB_TITLE");
            liveId = extras.getString("LIVE_ID");
        }

        // Created after the extras are read because it takes the tab key at construction.
        presenter = new HomeIdenticalCityPresenter(this, tabKey, "global_hot", "全球");

        GlobalTitleBar titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(tabTitle);
        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
            @Override
            public void onBack() {
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        });

        initRecyclerView();
        initPullRefresh();

        emptyView = (LinearLayout) findViewById(R.id.list_emptyview);
        loadingView = (InkeLoadingView) findViewById(R.id.inke_loading);

        cards = new ArrayList<>();
        adapter = new SameCityView2((Activity) getContext(), "hall_global_hot_INNER", tabKey);
        adapter.setOnListSizeChangedListener(this);

        recyclerView.setAdapter(adapter);

        visible = true;
        // The helper keeps the same cards list that replaceCards refills in place, so it sees new
        // cards without being set again.
        exposureHelper = new CardVisibilityHelper(recyclerView, 0);
        exposureHelper.setCards(cards);

        TrackDispatcher.track(new TrackHallGlobalHot());

        // A live id in the launch extras opens that live room straight away, on top of the list.
        if (!TextUtils.isEmpty(liveId)) {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openUrl(getContext(), liveId, "hall_global_hot_INNER", 0, null);
        }
    }

    private void initPullRefresh() {
        this.pullRefresh = (InkePullToRefresh) findViewById(R.id.pull_refresh);
        pullRefresh.setPtrHandler(new RefreshCheckHandler(pullRefresh, 0) {
            @Override
            public boolean checkCanDoRefresh2(PtrFrameLayout ptrFrame, final View mOriginContent, final View header) {
                // Refresh may start only when the recycler view itself is scrolled to its top, not
                // the frame's original content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull within one second of the last one stops refreshing without a load.
                if (-1 != lastRefreshTime && Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1 * 1000) {
                    pullRefresh.stopRefreshing();
                    return;
                }
                // Stamped only for pulls that load. Pulls at 0 ms and 500 ms mean the second is
                // stopped; a third at 1200 ms loads again.
                lastRefreshTime = System.currentTimeMillis();

                loadingMore = true;
                int pos = layoutManager.findLastVisibleItemPosition();
                // Reloads from offset 0 and, unlike load-more, passes false.
                presenter.loadPage(4, pos, 0, false, 1);
            }
        });
    }

    /**
     * Returns the number of columns, out of two, that the item at position spans. Until the
     * adapter exists every item takes one column.
     */
    private int getSpanSize(int position) {
        if (adapter == null) {

            return 1;
        }
        switch (adapter.getItemViewType(position)) {

            case -2147483648:
            case 6:
            case 7:
            case 15:
            case 16:
                return 2;
            default:
                return 1;
        }
    }


    @Override
    public void onTabReselected() {
        // A hidden tab ignores reselection, so it neither scrolls nor reloads.
        if (hidden) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (null != presenter) {
            // Set before loadPage so a bottom scroll during the reload cannot also start a
            // load-more.
            loadingMore = true;
            //同城数据
            presenter.loadPage(0, 0, 0, false, 1);
        }
        super.onTabReselected();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // showEmptyView starts the pull-to-refresh indicator here; it does not show the empty
        // layout.
        showEmptyView();
        // EventBus rejects registering the same subscriber twice, so a repeated attach checks
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Province change: saves the choice, switches tabKey and the presenter to it, then reloads
     * from offset 0 as a pull refresh does.
     */
    public void onEventMainThread(HallIdenticalCityChangeEvent event) {
        if (event == null || TextUtils.isEmpty(event.tab_key)) return;

        CityTabStore.getInstance().setProvince(event.tab_key);//保存选中的province

        loadingMore = true;
        tabKey = event.tab_key;
        presenter.setProvince(event.tab_key);
        int pos = layoutManager.findLastVisibleItemPosition();
        presenter.loadPage(4, pos, 0, false, 1);

    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        // onResume can arrive before initView has built the list; then only the clock is reset.
        if (recyclerView == null || layoutManager == null) {
            return;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (pvTracker != null) {
            pvTracker.onResume();
        }
        if (!firstResume) {
            firstResume = true;
            return;
        }
        if (pageState != 0) {
            return;
        }
        visible = true;
        exposureHelper.onScrollIdle();
        if (null != presenter) {
            if (hasShown) {
                // On resumes after the first, the presenter's onPaused receives the range of cards
                // now visible.
                presenter.onPaused(firstPosition, lastPosition);
            }
            presenter.startAutoRefresh();
        }
        hasShown = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        visible = false;
        if (null != presenter) {
            // Mirrors the drag start: the presenter is told via onResumed and auto refresh stops
            // while the page is away.
            presenter.onResumed();
            presenter.stopAutoRefresh();
        }
        if (null != pvTracker) {
            pvTracker.onPause();
        }
        // Marks the list as not idle so the exposure helper stops counting cards while the page is
        // paused.
        exposureHelper.onScrolling();
    }

    @Override
    public void setLoadingState(boolean isLoadingMore) {
        this.loadingMore = isLoadingMore;
    }

    public void showEmptyView2() {
        //在无数据的时候显示空内容界面
        if (recyclerView.getAdapter().getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        emptyView.setVisibility(GONE);
    }

    @Override
    public void showEmptyView() {
        if (pullRefresh != null) {
            pullRefresh.startRefreshing();
        }
    }

    @Override
    public void showLoading() {
        if (loadingView == null) {
            return;
        }
        // The loading view appears only over an empty list, so cards already shown stay visible
        // during a reload.
        if (adapter == null || adapter.getItemCount() == 0) {
            hideEmptyView();
            loadingView.show();
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    public void onEventMainThread(TabCheckedEvent event) {
        // Events for another tab are ignored; a null key on either side counts as a match.
        if (tabKey != null && event.tabKey != null && !tabKey.equalsIgnoreCase(event.tabKey)) {
            return;
        }
        if (pullRefresh != null) {
            pullRefresh.setPullRefreshEnable(event.checked);
        }
    }

    @Override
    public void onListSizeChanged(int size) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onListSizeChanged:size:%s ", size);
        }
        if (size <= 0) {
            this.showEmptyView2();
        } else {
            /*预取直播流地址*/
            try {
                // The loop runs inside try so a bad cast or a card error still lets the empty view
                // be hidden below.
                ArrayList<HomeRecCard> mList = (ArrayList<HomeRecCard>) adapter.getData();
                if (null != mList) {
                    for (HomeRecCard card : mList) {
                        if (card == null || card.cover == null) {
                            continue;
                        }

                        // Because && binds tighter than ||, a card is skipped when its cover style
                        // is neither 1 nor 2, or when it has no live info.
                        if (card.cover.style != 1
                                && card.cover.style != 2
                                || card.data == null || card.data.live_info == null) {
                            continue;
                        }

                        LiveModel live = card.data.live_info;
                        // Only live cards with a stream address and optimal equal to 0 have their
                        // stream preloaded.
                        if (!TextUtils.isEmpty(live.stream_addr) && live.optimal == 0) {
                            FastServerSelector.getInstance().preloadLiveStream(live.stream_addr);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.hideEmptyView();
        }
    }

    @Override
    public void refresh() {
        // Reports the cards now on screen, with the time they have been shown since startTime;
        // nothing is reported without a laid-out list.
        if (recyclerView == null || layoutManager == null || adapter == null) {

            return;
        }
        if (adapter.getItemCount() == 0) {

            return;
        }
        ArrayList<HomeRecCard> mList = new ArrayList<>();
        int first_position = layoutManager.findFirstVisibleItemPosition();
        int last_position = layoutManager.findLastVisibleItemPosition();

        // -1 means nothing is laid out yet.
        if (first_position < 0) {

            return;
        }
        // Cards that are missing or have no cover are not reported.
        for (int i = first_position; i <= last_position; i++) {
            HomeRecCard card = adapter.getCard(i);
            if (card != null && card.cover != null) {
                mList.add(card);
            }
        }

        long endTime = System.currentTimeMillis();
        // Example: startTime 10000 and now 13500 give a stay of 3500 ms.
        long stayTime = endTime - startTime;
        if (0 != mList.size()) {
            HallTrackReporter.reportRecCardShow(mList, stayTime, "hall_global_hot", "0");
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            if (pullRefresh != null) {
                pullRefresh.stopRefreshing();
            }
        }
    }

    public void onEventMainThread(HallIndexEvent event) {
        if (event == null) {
            return;
        }
        pageState = event.index;
    }

    @Override
    public void setDataList(ArrayList<HomeRecCard> cardList) {
        // A null or empty list keeps the cards already shown, but the loading view still hides and
        // loadingMore is cleared.
        hideLoading();
        loadingMore = false;
        if (!CollectionUtils.isEmpty(cardList)) {
            replaceCards(cardList);
        }

        if (adapter.getItemCount() > 0) {
            hideEmptyView();
        } else {
            showEmptyView2();
        }
    }

    @Override
    public void showData(ArrayList<HomeRecCard> cardList) {
        loadingMore = false;
        if (CollectionUtils.isEmpty(cardList)) return;


        // Drops incoming cards whose live id matches a card in cards, the list set by the last
        // replaceCards. Existing ids A,B and incoming B,C leave only C to append. Cards without a
        // live id are always kept.
        ArrayList<HomeRecCard> duplicateElements = new ArrayList<>();
        for (HomeRecCard a : cards) {
            if (a.data == null || a.data.live_info == null || TextUtils.isEmpty(a.data.live_info.id)) {
                continue;
            }

            for (HomeRecCard b : cardList) {
                if (b.data == null || b.data.live_info == null || TextUtils.isEmpty(b.data.live_info.id)) {
                    continue;
                }

                if (a.data.live_info.id.equals(b.data.live_info.id)) {
                    duplicateElements.add(b);
                }
            }
        }
        cardList.removeAll(duplicateElements);

        adapter.addAll(cardList);
    }

    private void replaceCards(ArrayList<HomeRecCard> cardList) {
        // Cleared and refilled in place rather than replaced, so the exposure helper and the
        // adapter keep the same list object.
        cards.clear();
        cards.addAll(cardList);
        adapter.setData(cards);

        adapter.notifyDataSetChangedWithListener();
        // Exposure is recomputed at once for the new cards rather than waiting for the next
        // scroll.
        exposureHelper.onScrollIdle();
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
    }


    /**
     * Gives every item 3 dp on the left and right and 6 dp below.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        ItemSpacingDecoration(Context context) {
            super();

            spacing = DensityUtils.dpToPx(context, 3);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (null == adapter) {
                return;
            }

            int pos = parent.getChildAdapterPosition(view);
            // A position of -1, given for a view that is no longer in the adapter, gets no
            // spacing.
            if (pos < 0 || pos > adapter.getItemCount()) {
                /*incorrect position detected*/

                return;
            }

            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing * 2;
        }
    }
}
