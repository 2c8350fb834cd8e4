/*
 * Shows a grid of recommendation cards in a hall tab, with a pull-to-refresh frame, a collapsible
 * app bar header, and a sub-tab strip that appears once the card carrying sub-tab data scrolls
 * under the top bar. initViews wires the views, and card data then arrives through setDataList and
 * updateDataRange. Both run bindCards to refill the shared cards list before the adapter is
 * notified. Pull refresh, tab reselect and sub-tab selection all call presenter.requestPage with
 * the current subTabKey, and refresh and reselect share lastRefreshTime for a one-second debounce.
 * Tab resume and pause drive the presenter, the PV tracker and the exposure helper, while EventBus
 * events toggle pull-to-refresh, the network error view and the hall index that gates resume
 * refreshes.
 */
package com.quavatro.cyvozo.business.main.channel.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.ElementPVPresenter;
import com.quavatro.cyvozo.business.element.pv.ElementPVView;
import com.quavatro.cyvozo.business.hall.HomeHallFragment;
import com.quavatro.cyvozo.business.hall.config.NotchUtil;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.hall.event.TabCheckedEvent;
import com.quavatro.cyvozo.business.hall.tabs.HallTabTrack;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.business.homehall.api.entity.event.HallIndexEvent;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.main.channel.HomeChannelErrorListener;
import com.quavatro.cyvozo.business.main.channel.adapter.ChannelRecommendView;
import com.quavatro.cyvozo.business.main.channel.presenter.HomeChannelPresenter;
import com.quavatro.cyvozo.business.main.channel.view.tab.ChannelTabView;
import com.quavatro.cyvozo.business.recommend.view.CardVisibilityHelper;
import com.quavatro.cyvozo.business.recommend.view.widget.ArcHeaderView;
import com.quavatro.cyvozo.business.recommend.view.widget.HallPullRefreshHeaderView;
import com.quavatro.cyvozo.business.skin.views.ArcHeaderSkinner;
import com.quavatro.cyvozo.business.skin.views.ViewBackgroundSkinner;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.tabsdk.HomeHallTabView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFriendClick;
import com.quavatro.meelivevideo.utilities.FastServerSelector;

import com.wellara.core.framework.ServiceLocator;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * As the adapter's list-size listener, this view switches between the empty view and content
 * whenever the adapter reports a new size.
 */
public class HomeHallFriendView extends HomeHallTabView implements BaseRecyclerAdapter.OnListSizeChangedListener, ElementPVView, ChannelTabView {
    /**
     * Static, so every instance shares it. When it is false, the next onTabResume only sets it
     * back to true and skips the presenter calls, which suppresses exactly one resume refresh.
     */
    public static boolean refreshOnResume = true;
    private ChannelRecommendView adapter;
    private FlingSpeedRecycleView recyclerView;
    private View networkErrorView;
    private SafeGridLayoutManager layoutManager;
    private HomeChannelPresenter presenter;
    private InkePullToRefresh pullToRefresh;
    private AppBarLayout appBarLayout;
    private ArcHeaderView arcHeaderView;
    private ArcHeaderSkinner arcHeaderSkin;
    private HomeFriendSubTabView subTabView;
    /**
     * Start time for the exposure duration that refresh() reports. It is set on tab resume and
     * when a drag starts from a settled scroll.
     */
    private long lastActiveTime = 0L;
    private ElementPVPresenter pvTracker = new ElementPVPresenter(this);
    private ArrayList<HomeRecCard> cards;
    /**
     * -1 means no refresh has run yet, so the first pull or reselect always passes the one-second
     * debounce.
     */
    private long lastRefreshTime = -1;
    /**
     * True when the last scroll state was idle. Only a drag that starts from rest stamps
     * lastActiveTime; a drag that interrupts a fling does not.
     */
    private boolean scrollSettled = true;
    private InkeLoadingView loadingView;
    /**
     * Stays true until showCards receives a non-empty list. While it is true and cards is empty,
     * setDataList shows data even during a scroll and shows the empty view for an empty result.
     */
    private boolean firstLoad = true;
    private CardVisibilityHelper cardExposureHelper;
    /**
     * Adapter position of the last card with a non-empty child list, as found by bindCards. It is
     * -1 before that and after showEmptyView, and -1 makes onScrolled skip the pin check.
     */
    private int subTabCardIndex = -1;
    /**
     * Last index chosen through the sub-tab callback. The next bindCards copies it into the
     * subIndex of style 21 cards.
     */
    private int subTabIndex;
    private boolean hasSubTabCards = false;
    /**
     * Reused by every onScrolled call as the output buffer of getLocationOnScreen; index 1 holds
     * the y coordinate.
     */
    private int[] screenLocation = new int[2];
    /**
     * Stays null until a sub-tab is chosen. Every requestPage, onResume and onTabSelected call
     * passes it.
     */
    private String subTabKey;
    /**
     * Shared by the pinned sub-tab strip and the adapter, so choosing a sub-tab in either place
     * stores the same index and key and issues the same request.
     */
    private HomeChannelErrorListener subTabClickCallback = new HomeChannelErrorListener() {
        @Override
        public void onError(int index, String key) {
            subTabIndex = index;
            subTabKey = key;
            // Uses the key stored just above, with end position 0 rather than the visible range
            // that pull refresh passes.
            presenter.requestPage(4, 0, 0, subTabKey, 48, 0);
        }

    };
    /**
     * Screen y below which the sub-tab card counts as pinned: top-tab height plus status bar
     * height. For example, with 132px and 72px the limit is 204, so a card top at y=200 is pinned
     * and one at y=210 is not.
     */
    private int pinnedHeaderHeight;
    private ViewBackgroundSkinner backgroundSkin;
    /**
     * Updated from HallIndexEvent. onTabResume only talks to the presenter while it is 0.
     */
    private int hallIndex;
    /**
     * False until the first qualifying resume, which calls only onTabSelected; later resumes also
     * call presenter.onResume with the visible range.
     */
    private boolean firstResumeDone;


    public HomeHallFriendView(Context context) {
        super(context);
    }

    public HomeHallFriendView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passed as a method reference, so HallTabTrack reads the base-class tabKey each time it asks,
     * not a copy taken at registration.
     */
    private String resolveTabKey() {
        return tabKey;
    }

    @Override
    public void registerHandlers(LifecycleRegistry registry) {
        registry.register(new HallTabTrack(this, this::resolveTabKey));
    }

    /**
     * Gives each item with a valid adapter position a 3dp left and right inset and a 6dp bottom
     * gap.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpaceItemDecoration(final Context context) {
            spacing = DensityUtils.dpToPx(context, 3f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                      RecyclerView.State state) {
            if (adapter == null) {
                return;
            }

            // getChildAdapterPosition returns -1 (NO_POSITION) for views that are being removed or
            // are not yet bound; those get no offset.
            int pos = parent.getChildAdapterPosition(view);
            if (pos < 0 || pos > adapter.getItemCount()) {
                return;
            }
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing * 2;
        }
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setFlingSpeedY(0.7F);
        recyclerView.setHasFixedSize(true);
        // The column count is read once here. onConfigurationChanged builds a new manager so that
        // a changed count takes effect.
        layoutManager = new SafeGridLayoutManager(getContext(), ScreenLayoutUtil.getColumnCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return HomeHallFriendView.this.getSpanSize(position);
            }
        });

        // Lets the manager recycle its child views when the RecyclerView is detached from the
        // window, so they return to the pool instead of being held.
        layoutManager.setRecycleChildrenOnDetach(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()));
        // With a zero change duration and change animations off, the ranged notify in
        // updateDataRange redraws items in place without a crossfade.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        ((SimpleItemAnimator)recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the sub-tab card view found in the latest onScrolled call, or null when that
            // card is not laid out.
            View child;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 手动滑动的时候需要记录
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && scrollSettled) {
                    lastActiveTime = System.currentTimeMillis();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动静止后，如果 layoutmanager是最上面，并且内容大于某个值后展开 header view
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && adapter.getItemCount() > 8) {
                        appBarLayout.setExpanded(true, true);
                    }

                    // Despite its name, this is the first visible position.
                    int lastPosition = layoutManager.findFirstVisibleItemPosition();
                    int endPosition = layoutManager.findLastVisibleItemPosition();
                    // -1 means nothing is laid out. Returning here also skips the scrollSettled
                    // update at the end, so it keeps its previous value.
                    if (-1 == lastPosition || -1 == endPosition) {
                        return;
                    }
                    // Sends the visible range as a two-element array {first, last}.
                    presenter.requestCards(3, new int[]{lastPosition, endPosition});

                    if (pvTracker != null) {
                        pvTracker.onResume();
                    }
                    if (cardExposureHelper != null) {
                        cardExposureHelper.onScrollIdle();
                    }
                }

                // Only IDLE counts as settled, so DRAGGING and SETTLING both leave this false.
                scrollSettled = newState == RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (subTabCardIndex == -1) return;
                // findViewByPosition looks the card up by its adapter position. When the card is
                // not attached, it counts as pinned if it has scrolled above the first visible item.
                child = layoutManager.findViewByPosition(subTabCardIndex);
                boolean pinned;
                if (child != null) {
                    child.getLocationOnScreen(screenLocation);
                    pinned = screenLocation[1] <= pinnedHeaderHeight;
                } else {
                    // When the card is not attached, either it lies above the viewport (the first
                    // visible position is past it, so it is pinned) or it lies below (not pinned).
                    pinned = layoutManager.findFirstVisibleItemPosition() > subTabCardIndex;
                }
                // The strip shows only while the card is pinned and the last bind found sub-tab
                // cards. The visibility checks avoid a setVisibility call on every scroll frame.
                if (pinned && hasSubTabCards) {
                    if (subTabView.getVisibility() != View.VISIBLE) {
                        subTabView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (subTabView.getVisibility() != View.GONE) {
                        subTabView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initSubTab() {
        subTabView = (HomeFriendSubTabView) findViewById(R.id.friend_sub_tab);
        // Gives the strip 16dp of horizontal padding and no vertical padding.
        subTabView.setPadding(DensityUtils.dpToPx(getContext(), 16), 0, DensityUtils.dpToPx(getContext(), 16), 0);
        subTabView.setClickCallback(subTabClickCallback);
    }

    @Override
    public void initViews() {
        this.setBackgroundColor(getResources().getColor(R.color.inke_color_12));
        pinnedHeaderHeight = (int) AppContext.getResources().getDimension(R.dimen.hall_toptab_height) + StatusBarUtil.getStatusBarHeight(getContext());
        presenter = new HomeChannelPresenter(this, tabKey);
        appBarLayout = (AppBarLayout) findViewById(R.id.rec_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int i) {

                // header view 展开过程中不让其再次回退
                pullToRefresh.setPullRefreshEnable(i == 0);
            }
        });

        networkErrorView = findViewById(R.id.network_error);

        arcHeaderView = (ArcHeaderView) findViewById(R.id.main_header_iv);
        arcHeaderSkin = new ArcHeaderSkinner(arcHeaderView);
        arcHeaderSkin.apply();

        this.backgroundSkin = new ViewBackgroundSkinner();
        backgroundSkin.setView(findViewById(R.id.main_bg_iv));
        backgroundSkin.apply();
        // Must come after networkErrorView is looked up above, because updateNetworkError reads
        // it.
        updateNetworkError();
        initRecyclerView();

        initPullRefresh();

        loadingView = (InkeLoadingView) findViewById(R.id.inke_hot_loading);

        // bindCards clears and refills this same list instance. The exposure helper and the
        // adapter are both given this list.
        cards = new ArrayList<>();
        // The adapter is created only after the recycler is set up; getSpanSize and
        // SpaceItemDecoration return early while it is still null.
        adapter = new ChannelRecommendView((Activity) getContext(), "tab_channel", tabKey, false, true);
        adapter.setOnListSizeChangedListener(this);
        adapter.setChannelCallback(subTabClickCallback);
        recyclerView.setAdapter(adapter);
        cardExposureHelper = new CardVisibilityHelper(recyclerView, 0);
        cardExposureHelper.setCards(cards);
        // Must run before initArcView, which adjusts the margin of subTabView.
        initSubTab();
        // Sends one click-track event with the tab key each time initViews runs.
        trackPageShow();
        initArcView();

    }

    @Override
    public int getLayoutId() {
        return R.layout.main_hall_friend_view;
    }

    private void initArcView() {
        // Adjusts the arc view's height, and the margins of the network error container and the
        // sub-tab strip, for the status bar.
        NotchUtil.adjustHeightForStatusBar(getContext(), findViewById(R.id.main_hall_friend_arc_view));
        NotchUtil.adjustMarginForStatusBar(getContext(), findViewById(R.id.network_error_flyt));
        NotchUtil.adjustMarginForStatusBar(getContext(), subTabView);
    }

    private void updateNetworkError() {
        // Only these two modes change visibility; any other network mode leaves the error view as
        // it is.
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            if (networkErrorView.getVisibility() == GONE) {
                networkErrorView.setVisibility(VISIBLE);
            }
        } else if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
            networkErrorView.setVisibility(GONE);
        }
    }

    private void initPullRefresh() {
        pullToRefresh = (InkePullToRefresh) findViewById(R.id.pull_refresh);
        HallPullRefreshHeaderView header = new HallPullRefreshHeaderView(getContext());
        pullToRefresh.setHeaderView(header);
        pullToRefresh.addPtrUIHandler(header);
        // Keeps the header shown while the refresh is in progress.
        pullToRefresh.setKeepHeaderWhenRefresh(true);
        pullToRefresh.setPtrHandler(new RefreshCheckHandler(pullToRefresh, 0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 如果1s内多次触发，只刷新第一次触发
                if (-1 != lastRefreshTime && Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000) {
                    onPageShow();
                    return;
                }

                lastRefreshTime = System.currentTimeMillis();
                // The last visible position goes to the request; -1 is passed through unchanged
                // when nothing is laid out.
                int endPosition = layoutManager.findLastVisibleItemPosition();
                presenter.requestPage(4, endPosition, 0, subTabKey, 48, 0);
            }
        });

        // pullRefreshDisabled comes from the base class. When it is set, pull-to-refresh stays
        // disabled, and TabCheckedEvent cannot enable it again.
        pullToRefresh.setPullRefreshEnable(!pullRefreshDisabled);
    }

    private void trackPageShow() {
        // Builds a click-track event carrying the tab key and hands it to the dispatcher.
        TrackHallFriendClick event = new TrackHallFriendClick();
        event.tab_key = tabKey;
        TrackDispatcher.track(event);
    }

    // 控制瀑布流在 layout 变更整行或整列
    private int getSpanSize(int position) {
        if (adapter == null) {
            return 1;
        }
        // View types 6, 7, 20 and 21 take the whole row. For example, with 2 columns they get span
        // 2 and sit alone, while every other type takes one cell.
        switch (adapter.getItemViewType(position)) {
            case 6:
            case 7:
            case 20:
            case 21:
                return ScreenLayoutUtil.getColumnCount();
            default:
                return 1;
        }
    }

    @Override
    public void onTabReload() {
        // hidden comes from the base class. A hidden tab ignores reloads completely, and the base
        // onTabReload is not called either.
        if (hidden) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (presenter != null) {
            // Asks with position 0 because the list has just been scrolled to the top.
            presenter.requestPage(0, 0, 0, subTabKey, 48, 0);
        }
        super.onTabReload();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the pull-to-refresh on every attach, not only the first one.
        this.onPageShow();
        // greenrobot EventBus throws when the same subscriber registers twice, so registration is
        // skipped when this view is already registered from an earlier attach.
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
        // The skinners exist only after initViews, so a detach before then skips these releases.
        if (backgroundSkin != null) {
            this.backgroundSkin.release();
        }

        if (arcHeaderSkin != null) {
            arcHeaderSkin.release();
        }
    }

    @Override
    public void onTabResume() {
        super.onTabResume();
        // Stamped before the early returns, so the exposure duration counts from this resume even
        // when no refresh follows.
        lastActiveTime = System.currentTimeMillis();

        if (recyclerView == null || layoutManager == null) {
            return;
        }

        // Consumes a one-shot false value and skips this resume's presenter calls.
        if (!refreshOnResume) {
            refreshOnResume = true;
            return;
        }

        if (this.hallIndex != 0) {
            return;
        }

        int startPosition = layoutManager.findFirstVisibleItemPosition();
        int endPosition = layoutManager.findLastVisibleItemPosition();

        if (presenter != null) {
            // Skipped on the first qualifying resume; onTabSelected runs every time.
            if (firstResumeDone) {
                presenter.onResume(startPosition, endPosition, subTabKey);
            }
            presenter.onTabSelected(subTabKey);
        }
        firstResumeDone = true;
    }

    @Override
    public void onTabPause() {
        super.onTabPause();
        if (presenter != null) {
            // Both onPause and onDestroy run on every tab pause. The presenter object stays in
            // place and is reused on the next resume.
            presenter.onPause();
            presenter.onDestroy();
        }

        if (pvTracker != null) {
            pvTracker.onPause();
        }
        // Expects initViews to have created cardExposureHelper.
        cardExposureHelper.onScrolling();
    }


    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid because the column count from ScreenLayoutUtil may differ after the
        // change.
        rebuildLayoutManager();

    }

    private void rebuildLayoutManager() {
        layoutManager = new SafeGridLayoutManager(getContext(), ScreenLayoutUtil.getColumnCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return HomeHallFriendView.this.getSpanSize(position);
            }
        });
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        // A full rebind makes every item take its span under the new manager.
        adapter.notifyDataSetChanged();
    }

    private boolean isScrollIdle() {
        // Both the hall fragment's static scroll state and this list must be at rest, so an outer
        // scroll also blocks data updates.
        return HomeHallFragment.scrollState == 0 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView(0);
        // Clearing these makes onScrolled skip the pin check, which stops the strip from showing
        // over an empty list.
        hasSubTabCards = false;
        subTabCardIndex = -1;
        // showContent makes the arc header visible again.
        arcHeaderView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        super.showContent();
        arcHeaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageShow() {
        if (pullToRefresh != null) {
            pullToRefresh.startRefreshing();
        }
    }

    public void onEventMainThread(TabCheckedEvent event) {
        // A null key on either side makes the event apply here; otherwise keys match
        // case-insensitively.
        if (tabKey != null && event.tabKey != null) {
            if (!tabKey.equalsIgnoreCase(event.tabKey)) {
                return;
            }
        }

        // When the base class disables pull refresh, tab events cannot turn it back on.
        if (pullRefreshDisabled) {
            return;
        }

        if (pullToRefresh != null) {
            pullToRefresh.setPullRefreshEnable(event.checked);
        }
    }


    public void onEventMainThread(NetworkChangeEvent networkChangeEvent) {
        updateNetworkError();
    }

    @Override
    public void onListSizeChanged(int size) {
        // Logs the size only in debug builds.
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onListSizeChanged:size:%s ", size);
        }
        if (size <= 0) {
            showEmptyView();
        } else {

            try {

                // The unchecked cast and the loop are inside the try, so a ClassCastException or
                // any other failure only prints a trace and showContent still runs.
                ArrayList<HomeRecCard> list = (ArrayList<HomeRecCard>) adapter.getData();
                if (list != null) {
                    for (HomeRecCard card : list) {
                        if (card != null && card.cover != null) {
                            // Only cards with cover style 1 or 2, live info and a non-empty stream
                            // address are considered for preloading.
                            if ((card.cover.style == 1 || card.cover.style == 2)
                                    && card.data != null && card.data.live_info != null) {
                                LiveModel live_info = card.data.live_info;
                                if (!TextUtils.isEmpty(live_info.stream_addr)) {
                                    // 未优化时进行预读
                                    if (live_info.optimal == 0) {
                                        FastServerSelector.getInstance().preloadLiveStream(live_info.stream_addr);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.showContent();
        }
    }

    @Override
    public void refresh() {
        // Reports nothing when the list is not set up or has no items.
        if (recyclerView == null || layoutManager == null || adapter == null || adapter.getItemCount() == 0) {
            return;
        }

        final ArrayList<HomeRecCard> trackList = new ArrayList<>();
        int startPosition = layoutManager.findFirstVisibleItemPosition();
        int endPosition = layoutManager.findLastVisibleItemPosition();
        if (startPosition < 0) {
            return;
        }

        // The range is inclusive. For example, first 2 and last 5 checks four positions and skips
        // any card whose card or cover is null.
        for (int i = startPosition; i <= endPosition; i++) {
            HomeRecCard card = adapter.getCard(i);
            if (card == null || card.cover == null) {
                continue;
            }

            trackList.add(card);
        }

        // For example, a resume at 1000ms and a refresh at 4500ms report 3500ms.
        final long durationTime = System.currentTimeMillis() - lastActiveTime;
        if (trackList.size() != 0) {
            HallTrackReporter.reportRecCardShow(trackList, durationTime, tabKey, "0");

        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);

            // 手动刷新至顶部
            appBarLayout.setExpanded(true);

            if (pullToRefresh != null) {
                // Stops any refresh in progress after the jump to the top.
                pullToRefresh.stopRefreshing();
            }
        }
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
        if (recyclerView != null) {
            // Shares lastRefreshTime with pull refresh, so a reselect within a second of either
            // one is held back the same way.
            recyclerView.scrollToPosition(0);
            // 如果1s内多次触发，只刷新第一次触发
            if (-1 != lastRefreshTime && Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000) {
                onPageShow();
                return;
            }

            lastRefreshTime = System.currentTimeMillis();
            int endPosition = layoutManager.findLastVisibleItemPosition();
            presenter.requestPage(4, endPosition, 0, subTabKey, 48, 0);
        }
    }

    public void onEventMainThread(HallIndexEvent event) {
        // Stores the hall index that onTabResume checks.
        hallIndex = event.index;
    }

    @Override
    public void setDataList(ArrayList<HomeRecCard> dataList) {
        // The loading view is hidden on every delivery, whether it is empty or not.
        hideLoading();
        // True only before anything has been shown. Later empty results leave the current cards in
        // place, and a non-empty batch that arrives mid-scroll is not shown.
        boolean needScrollToTop = CollectionUtils.isEmpty(cards) && firstLoad;
        if (CollectionUtils.isEmpty(dataList)) {
            if (needScrollToTop) {
                showEmptyView();
            }

        } else {
            if (needScrollToTop || isScrollIdle()) {
                showCards(dataList);
            }
        }
    }

    @Override
    public void updateDataRange(ArrayList<HomeRecCard> dataList, int startIndex, int endIndex) {
        //只对停止滑动状态下的数据进行处理，避免滑动处理刷新数据，数据抖动
        if (!isScrollIdle()) {
            return;
        }
        if (adapter == null || recyclerView == null || CollectionUtils.isEmpty(cards)) {
            return;
        }
        // Requires 0 <= start < end <= size-1. For a list of 10, (2,9) passes, while (2,10) and
        // (3,3) are rejected.
        if (startIndex >= endIndex || startIndex < 0 || endIndex > dataList.size() - 1) {
            return;
        }

        // Rebinds the whole list, but the adapter is notified only for the range below.
        bindCards(dataList);

        notifyUpdate(startIndex, endIndex);
        cardExposureHelper.onScrollIdle();
    }

    private void notifyUpdate(final int startIndex, final int endIndex) {
        // Compares against the adapter's data size. For example, with 20 items, (4,9) notifies 6
        // items starting at 4, while any range ending at 19 falls back to a full notify.
        if (endIndex + 1 < adapter.getData().size()) {
            adapter.notifyItemRangeChanged(startIndex, endIndex - startIndex + 1);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindCards(final ArrayList<HomeRecCard> dataList) {
        // Cleared in place so that every holder of this list sees the new content.
        cards.clear();
        boolean hasSubTabCards = false;
        for (int i = 0; i < dataList.size(); i++) {
            HomeRecCard data = dataList.get(i);

            // Every card must have a non-null cover, because its style is read without a check.
            int cardType = data.cover.style;
            // Rewrites child styles in place on the incoming objects: 4 becomes 22, and 1 or 2
            // becomes 23. A second pass leaves them unchanged, because 22 and 23 match neither
            // rule.
            if (cardType == 20) {
                if (!CollectionUtils.isEmpty(data.list)) {
                    for (int j = 0; j < data.list.size(); j++) {
                        if (data.list.get(j).cover == null) continue;
                        int adType = data.list.get(j).cover.style;
                        if (adType == 4) {
                            data.list.get(j).cover.style = 22;
                        } else if (adType == 1 || data.list.get(j).cover.style == 2) {
                            data.list.get(j).cover.style = 23;
                        }
                    }
                }
            } else if (cardType == 21) {
                // Carries the last chosen sub-tab index into the card.
                data.subIndex = subTabIndex;
            }

            // Any card with a non-empty child list counts as a sub-tab card, including style 20.
            // When there are several, the last one sets subTabCardIndex and the strip data.
            if (!CollectionUtils.isEmpty(data.list)) {
                subTabCardIndex = i;
                bindSubTabCard(data);
                if (subTabCardIndex == 0) {
                    // After the strip has its data, the list of a card at position 0 is dropped.
                    // Later binds of the same object then no longer treat it as a sub-tab card.
                    data.list = null;
                }

                hasSubTabCards = true;

            }


            cards.add(data);
        }
        // Set only after the loop, so onScrolled never sees a partly computed value.
        this.hasSubTabCards = hasSubTabCards;
    }

    private void bindSubTabCard(HomeRecCard data) {
        subTabView.setData(data);
    }

    private void showCards(final ArrayList<HomeRecCard> dataList) {
        bindCards(dataList);

        // The adapter receives the shared cards list, not dataList itself.
        adapter.setData(cards);
        adapter.notifyDataSetChangedWithListener();
        cardExposureHelper.onScrollIdle();
        // 第一次加载时，不能调用
        if (pvTracker != null && !firstLoad) {
            pvTracker.scheduleShow(1);
        }

        // An empty batch leaves firstLoad true, so a later empty result can still show the empty
        // view.
        if (!CollectionUtils.isEmpty(dataList)) {
            firstLoad = false;
        }

    }

    @Override
    public void onPageHide() {
        if (loadingView != null) {
            // The loading view appears only while the adapter has no items; a filled list stays as
            // it is.
            if (adapter != null && adapter.getItemCount() != 0) {
                return;
            }
            loadingView.show();
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public String getTabTitle() {
        // Returns the title field kept by the base class.
        return tabTitle;
    }

}
