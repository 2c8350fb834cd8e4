/*
 * Shows a tab of recommendation cards in a grid RecyclerView with pull-to-refresh, a loading
 * indicator, an empty view and inline previews. initViews builds the grid, scroll listener,
 * refresh handler, adapter, visibility helper and preview helper, and must run first, because
 * later callbacks use those fields, some without null checks. An AutoRefreshPresenter requests
 * pages or visible ranges and returns results through setDataList and updateDataRange, which
 * refill cardList and notify the adapter. Tab resume and pause start and stop the presenter timer,
 * page-view tracking and previews, and EventBus events set the tab index and toggle
 * pull-to-refresh.
 */
package com.quavatro.cyvozo.business.main.channel.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.element.pv.ElementPVPresenter;
import com.quavatro.cyvozo.business.element.pv.ElementPVView;
import com.quavatro.cyvozo.business.hall.HomeHallFragment;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.hall.event.TabCheckedEvent;
import com.quavatro.cyvozo.business.hall.preview.PreviewHelper2;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.business.homehall.api.entity.event.HallIndexEvent;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.main.channel.adapter.ChannelRecommendView;
import com.quavatro.cyvozo.business.main.channel.presenter.AutoRefreshPresenter;
import com.quavatro.cyvozo.business.main.channel.view.tab.ChannelTabView;
import com.quavatro.cyvozo.business.recommend.view.CardVisibilityHelper;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.tabsdk.HomeHallTabView;
import com.quavatro.meelivevideo.utilities.FastServerSelector;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * 推荐频道tab
 */

public class HomeHallChannelView extends HomeHallTabView
        implements BaseRecyclerAdapter.OnListSizeChangedListener, ElementPVView, ChannelTabView {
    /**
     * Cleared and refilled, never reassigned, so the instance passed to the visibility helper and
     * the adapter in initViews stays the one that gets updated.
     */
    private ArrayList<HomeRecCard> cardList;
    private AutoRefreshPresenter channelPresenter;
    private InkePullToRefresh pullRefreshView;
    private FlingSpeedRecycleView recyclerView;
    private SafeGridLayoutManager layoutManager;
    private ChannelRecommendView channelAdapter;
    private InkeLoadingView loadingView;
    /**
     * Set when a drag starts from rest and on every tab resume; refresh() subtracts it from the
     * current time to get how long the cards were on screen.
     */
    private long lastActiveTime = 0;  //在tab上停留的时间
    private ElementPVPresenter pvTracker = new ElementPVPresenter(this);
    /**
     * -1 means no accepted refresh yet; otherwise it debounces pull-to-refresh and tab reselect to
     * one request per 1000 ms.
     */
    private long lastRefreshTime = -1;  //最后刷新时间
    /**
     * Holds whether the previous scroll state was idle, so only a drag that starts from rest
     * counts as new activity.
     */
    private boolean scrollIdle = true;
    /**
     * Updated from HallIndexEvent; onTabResume does its refresh work only when this is 0.
     */
    private int tabPosition;  //tab位置
    private CardVisibilityHelper cardHelper;
    /**
     * Stays true until replaceData gets a non-empty list; while it is true and cardList is empty,
     * setDataList treats a result as the first page.
     */
    private boolean firstLoadPending = true;
    /**
     * The first resume only starts the timer; later resumes also call resumeRefresh for the
     * visible range.
     */
    private boolean hasResumed;   //是否执行过resume
    private PreviewHelper2 previewManager;   //管理预览
    // 为false时吃掉下一次onTabShown
    protected static boolean skipNextResume = true;


    public HomeHallChannelView(Context context) {
        super(context);
    }

    public HomeHallChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the view graph and assigns every field the tab callbacks use.
     */
    @Override
    public void initViews() {
        setBackgroundColor(getResources().getColor(R.color.inke_color_12));
        channelPresenter = new AutoRefreshPresenter(this, tabKey);

        GlobalTitleBar titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        if (showTitleBar) {
            titleBar.setTitle(tabTitle);
            titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
                @Override
                public void onBack() {
                    ((CyvoZoBaseActivity) getContext()).finish();
                }
            });
        } else {
            titleBar.setVisibility(View.GONE);
        }
        if (hideBottomBg) {
            findViewById(R.id.main_fragment_bottom_bg_view).setVisibility(GONE);
        } else {
            findViewById(R.id.main_fragment_bottom_bg_view).setVisibility(VISIBLE);
        }
        recyclerView = (FlingSpeedRecycleView) findViewById(R.id.recyclerView);
        recyclerView.setFlingSpeedY(0.7); // 快速滑动定时器
        recyclerView.setHasFixedSize(true);
        // Column count comes from ScreenLayoutUtil, and the span lookup defers to getSpanSize so
        // some view types fill a whole row.
        layoutManager = new SafeGridLayoutManager(getContext(), ScreenLayoutUtil.getColumnCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return HomeHallChannelView.this.getSpanSize(position);
            }
        });
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getContext()));
        recyclerView.getItemAnimator().setChangeDuration(0);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && scrollIdle) {
                    lastActiveTime = System.currentTimeMillis();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The second variable holds the last visible position despite its name; both
                    // are -1 when no item is laid out, and then nothing is requested.
                    int firstVisibility = layoutManager.findFirstVisibleItemPosition();
                    int firstCompletelyVisibility = layoutManager.findLastVisibleItemPosition();
                    if (-1 == firstVisibility || -1 == firstCompletelyVisibility) {
                        return;
                    }
                    // Passes 3 with the visible range, e.g. items 4 to 9 on screen give
                    // requestCards(3, {4, 9}).
                    channelPresenter.requestCards(3, new int[]{
                            firstVisibility,
                            firstCompletelyVisibility
                    });
                    if (pvTracker != null) {
                        pvTracker.showNow();
                    }
                    cardHelper.onScrollIdle();
                }
                // Set after the checks above, so the next DRAGGING event sees whether the list was
                // at rest before it.
                scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });

        pullRefreshView = (InkePullToRefresh) findViewById(R.id.pull_refresh);
        pullRefreshView.setPtrHandler(new RefreshCheckHandler(pullRefreshView, 0) {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull within one second of the last accepted one sends no request and calls
                // onPageShow instead.
                if (-1 != lastRefreshTime && Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000) {
                    onPageShow();
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                int lastCard = layoutManager.findLastVisibleItemPosition();
                // Passes 4 and the last visible position; lastRefreshTime is stamped first so a
                // quick second pull or reselect is debounced.
                channelPresenter.requestPage(4, lastCard, 0);
            }

            @Override
            public boolean checkCanDoRefresh2(PtrFrameLayout frame, View content, View header) {
                // 列表已在顶部时才可下拉刷新
                return !recyclerView.canScrollVertically(-1);
            }

        });
        // A disabled flag wins over any later TabCheckedEvent, which checks the same flag.
        pullRefreshView.setPullRefreshEnable(!pullRefreshDisabled);
        loadingView = (InkeLoadingView) findViewById(R.id.inke_hot_loading);

        cardList = new ArrayList<>();
        // The context is cast to Activity, so this view must be inflated with an Activity context.
        channelAdapter = new ChannelRecommendView((Activity) getContext(), "tab_channel", tabKey, false);
        channelAdapter.setOnListSizeChangedListener(this);
        recyclerView.setAdapter(channelAdapter);
        cardHelper = new CardVisibilityHelper(recyclerView, 0);
        cardHelper.setCards(cardList);

        initPreview();
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_hall_channeltab;
    }

    /**
     * Attaches previews to the list through a host that maps positions to cards and supplies the
     * parent view that holds the preview.
     */
    private void initPreview() {
        previewManager = new PreviewHelper2(getContext(), tabKey, "tab_channel");
        IKLog.verbose("HomeHallChannelView" + tabKey);
        previewManager.attach(recyclerView, new PreviewHelper2.PreviewHost() {
            @Override
            protected Optional<HomeRecCard> getCardAt(int position) {
                HomeRecCard card = null;
                // Negative positions yield an empty Optional without asking the adapter.
                if (position >= 0) {
                    card = channelAdapter.getCard(position);
                    // For public_live cards that carry channel cards, the first channel card is
                    // copied into live_info on the adapter's own card object, so the preview has a
                    // live model to use.
                    if (card!=null&&card.data!=null && "public_live".equals(card.data.redirect_type)&&card.data.channel!=null&&!CollectionUtils.isEmpty(card.data.channel.cards)) {
                        card.data.live_info = card.data.channel.cards.get(0);
                    }
                }
                return Optional.ofNullable(card);
            }

            @Override
            protected ViewGroup getContainer() {
                // Returns null while the list has no parent.
                return recyclerView.getParent() != null ? (ViewGroup) recyclerView.getParent() : null;
            }
        });


    }


    /**
     * View types 6 and 7 span every column, e.g. with 2 columns they take a full row while other
     * types take one cell; before the adapter exists every item takes one cell.
     */
    private int getSpanSize(int position) {
        if (channelAdapter == null) return 1;
        int layoutType = channelAdapter.getItemViewType(position);
        switch (layoutType) {
            case 6:
            case 7:
                return ScreenLayoutUtil.getColumnCount();
            default:
                return 1;
        }
    }

    /**
     * Rebuilds the manager with the current column count and the same span lookup and recycling
     * settings as initViews; a new manager is needed because the column count is fixed when the
     * manager is constructed.
     */
    private void resetLayoutManager() {
        layoutManager = new SafeGridLayoutManager(getContext(), ScreenLayoutUtil.getColumnCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return HomeHallChannelView.this.getSpanSize(position);
            }
        });
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Adds 3 dp on the left and right and 6 dp below every valid item, so neighbouring cells end
     * up 6 dp apart in both directions.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        SpacingItemDecoration(Context context) {
            spacing = DensityUtils.dpToPx(context, 3.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (channelAdapter == null) return;
            int position = parent.getChildAdapterPosition(view);
            // Views without an adapter position report -1 and get no spacing.
            if (position < 0 || position > channelAdapter.getItemCount()) {
                return;
            }
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing * 2;

        }
    }

    @Override
    public void onTabCreated() {
        // When refreshLocked is set, tab switching keeps the current position and data.
        if (refreshLocked) return;
        if (recyclerView != null) {
            // Scrolls to the top before requesting a fresh first page, so the new page is shown
            // from its start.
            recyclerView.scrollToPosition(0);
        }
        if (channelPresenter != null) {
            channelPresenter.requestPage(0, 0, 0);
        }
        super.onTabCreated();
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onPageShow();
        // The isRegistered check keeps a reattached view from registering twice; registration is
        // undone in onDetachedFromWindow.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (previewManager != null)
            previewManager.onDestroy();

    }

    @Override
    public void onTabResume() {
        super.onTabResume();
        // Stamped before the early returns, so the dwell time restarts even when the rest of
        // resume is skipped.
        lastActiveTime = System.currentTimeMillis();
        if (recyclerView == null || layoutManager == null) return;
        // When the static flag is false, this one resume is consumed and the flag goes back to
        // true, so only a single resume is skipped.
        if (!skipNextResume) {
            skipNextResume = true;
            return;
        }

        // Only tab index 0 resumes the timer, the refresh and the preview.
        if (tabPosition != 0) return;
        //可视界面范围
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        // Marks the visible cards as settled before the presenter resumes.
        cardHelper.onScrollIdle();
        if (channelPresenter != null) {
            if (hasResumed) {
                channelPresenter.resumeRefresh(start, end);
            }
            channelPresenter.startTimer();
        }
        hasResumed = true;
        if(null != previewManager){
            previewManager.onResume();
        }
    }

    @Override
    public void onTabPause() {
        super.onTabPause();
        if (channelPresenter != null) {
            channelPresenter.pauseRefresh();
            channelPresenter.stopTimer();
        }
        if (pvTracker != null) {
            pvTracker.onPause();
        }
        if (null != previewManager) {
            previewManager.onPause();
        }
        // Tells the visibility helper the cards are no longer settled while the tab is paused.
        cardHelper.onScrolling();
    }

    /**
     * Both the fragment scroll state must be 0 and this list idle, or setDataList and
     * updateDataRange drop the result.
     */
    private boolean canUpdateList() {
        //需页面滑动状态和列表的状态同时满足时，才可以安全更新列表
        return HomeHallFragment.scrollState == 0 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    public void registerHandlers(LifecycleRegistry registry) {
    }

    @Override
    public void onPageShow() {
        if (pullRefreshView != null) {
            pullRefreshView.startRefreshing();
        }
    }

    public void onEventMainThread(TabCheckedEvent event) {
        // Events for other tabs are ignored; a null key on either side counts as this tab.
        if(tabKey != null && event.tabKey != null && !tabKey.equalsIgnoreCase(event.tabKey)) {
            return;
        }
        // When pullRefreshDisabled is set, pull to refresh stays off, matching initViews.
        if(pullRefreshDisabled) {
            return;
        }
        if (pullRefreshView != null) {
            // Pull-to-refresh is enabled only while this tab is checked.
            pullRefreshView.setPullRefreshEnable(event.checked);
        }
    }

    @Override
    public void onListSizeChanged(int size) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onListSizeChanged:size:%s ", size);
        }

        // An empty list, or a size of zero or less, shows the empty view and skips stream
        // preloading.
        if (size <= 0) {
            showEmptyView();
            return;
        }

        // Live cards with cover style 1 or 2 whose stream address is set and optimal is 0 get
        // their stream preloaded; any exception, such as a failed cast of the adapter data, is
        // printed, and the empty view is still hidden.
        try {
            ArrayList<HomeRecCard> cards = (ArrayList<HomeRecCard>) channelAdapter.getData();
            if (cards != null) {

                for (HomeRecCard card : cards) {
                    if (card != null && card.cover != null) {
                        int style = card.cover.style;
                        switch (style) {
                            case 1:
                            case 2:
                                if (card != null && card.data != null && card.data.live_info != null) {
                                    LiveModel model = card.data.live_info;
                                    if (!TextUtils.isEmpty(model.stream_addr) && model.optimal == 0) {
                                        FastServerSelector.getInstance().preloadLiveStream(model.stream_addr);
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideEmptyView();
    }

    /**
     * Reports the visible cards that have a cover, along with the dwell time since lastActiveTime,
     * e.g. a drag that started 10 s ago gives a duration of 10000 ms.
     */
    @Override
    public void refresh() {
        if (recyclerView == null || layoutManager == null || channelAdapter == null) return;
        if (channelAdapter.getItemCount() == 0) {
            return;
        }
        ArrayList<HomeRecCard> cardList = new ArrayList<>();

        int firstVisibility = layoutManager.findFirstVisibleItemPosition();
        int lastVisibility = layoutManager.findLastVisibleItemPosition();
        // -1 means nothing is laid out yet, so nothing is reported.
        if (firstVisibility < 0) return;
        for (int i = firstVisibility; i <= lastVisibility; i++) {
            HomeRecCard recCard = channelAdapter.getCard(i);
            if (recCard != null && recCard.cover != null) {
                cardList.add(recCard);
            }
        }
        long duration = System.currentTimeMillis() - lastActiveTime;
        if (cardList.size() != 0) {
            HallTrackReporter.reportRecCardShow(cardList, duration, tabKey, "0");
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            if (pullRefreshView != null)
                pullRefreshView.stopRefreshing();
        }
    }

    /**
     * The cast fails with ClassCastException if the adapter holds a list that is not an ArrayList.
     */
    public ArrayList<HomeRecCard> getTabViewData() {
        return (ArrayList<HomeRecCard>) channelAdapter.getData();
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
        if (recyclerView != null) {
            if (null != previewManager)
                previewManager.stopPreview(8);
            recyclerView.scrollToPosition(0);
            // Applies the same one-second debounce as pull-to-refresh; scrollToPosition takes
            // effect at the next layout, so lastCard still reflects the layout before the jump.
            if (-1 != lastRefreshTime && Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000) {
                onPageShow();
                return;
            }
            lastRefreshTime = System.currentTimeMillis();
            int lastCard = layoutManager.findLastVisibleItemPosition();
            channelPresenter.requestPage(4, lastCard, 0);
        }
    }

    public void onEventMainThread(HallIndexEvent event) {
        if (event != null)
            tabPosition = event.index;
    }

    @Override
    public void setDataList(ArrayList<HomeRecCard> recommendCards) {
        hideLoading();
        // The first page is one that arrives while the list is empty and has never been filled.
        boolean initPage = CollectionUtils.isEmpty(cardList) && firstLoadPending;
        // An empty result shows the empty view only for the first page; otherwise the cards
        // already shown are kept.
        if (CollectionUtils.isEmpty(recommendCards)) {
            if (initPage) {
                showEmptyView();
            }
        } else if (initPage || canUpdateList()) {//首次刷新不需要判断
            replaceData(recommendCards);
        }
        if (null != previewManager)
            previewManager.hidePreview();

    }

    @Override
    public void updateDataRange(ArrayList<HomeRecCard> recommendCards, int start, int end) {
        if (!canUpdateList()) return;
        if (channelAdapter == null || recyclerView == null) return;
        // Does nothing before the first page has loaded.
        if (CollectionUtils.isEmpty(cardList)) return;
        // Rejects an empty or reversed range and any end past the last index, e.g. start 2 and end
        // 2, or end 10 with 10 cards.
        if (start >= end || start < 0 || end > recommendCards.size() - 1) return;
        cardList.clear();
        cardList.addAll(recommendCards);
        // The range is inclusive, so start 3 and end 5 give a length of 3.
        int length = end - start + 1;

        //如果更新的最后一组大于当前adapter里的数据，则不安全，需要刷新整个列表
        if (cardList.size() > start + length + 1) {
            channelAdapter.notifyItemRangeChanged(start, length);
        } else {
            channelAdapter.notifyDataSetChanged();
        }
        cardHelper.onScrollIdle();
        if (null != previewManager)
            previewManager.hidePreview();
    }

    @Override
    public String getTabTitle() {
        return tabTitle;
    }

    private void replaceData(ArrayList<HomeRecCard> recommendCards) {
        if (!CollectionUtils.isEmpty(recommendCards)) {
            // Only a non-empty list ends the first-page state, so an empty one keeps setDataList
            // treating the next result as the first page.
            firstLoadPending = false;
        }
        cardList.clear();
        cardList.addAll(recommendCards);
        channelAdapter.setData(cardList);
        channelAdapter.notifyDataSetChangedWithListener();
        cardHelper.onScrollIdle();
        if (pvTracker != null) {
            // Schedules a page-view report for the new cards, passing 1.
            pvTracker.scheduleShow(1);
        }
        if (null != previewManager)
            previewManager.hidePreview();
    }

    @Override
    public void onPageHide() {
        // Shows the loading indicator only when no cards are shown, hiding the empty view first so
        // the two do not overlap.
        if (loadingView != null && (channelAdapter == null || channelAdapter.getItemCount() == 0)) {
            hideEmptyView();
            loadingView.show();
        }
    }

    private void hideLoading() {
        if (loadingView != null)
            loadingView.hide();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The manager is rebuilt so the column count matches the new configuration, then every
        // item is rebound so span sizes are applied again.
        resetLayoutManager();
        channelAdapter.notifyDataSetChanged();
    }
}
