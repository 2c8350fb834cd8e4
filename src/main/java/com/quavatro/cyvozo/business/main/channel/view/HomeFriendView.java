/*
 * Shows a tab page with a grid of recommendation cards, pull-to-refresh, scroll-driven paging, a
 * sub-tab bar that appears once the list scrolls past a card holding a sub list, and reporting of
 * visible cards. initViews creates the presenter, recycler view, adapter and sub-tab view, and
 * must run before the tab lifecycle and scroll callbacks, which use those objects. Requests go to
 * HomeChannelPresenter from the scroll listener, pull-to-refresh, reselect and sub-tab callbacks.
 * Results come back through setDataList for a full list, onCardsLoaded for an appended page and
 * updateDataRange for a changed range. The processed cardList is the list handed to the adapter
 * and to the impression tracker.
 */
package com.quavatro.cyvozo.business.main.channel.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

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
import com.quavatro.cyvozo.business.element.pv.ElementPVPresenter;
import com.quavatro.cyvozo.business.element.pv.ElementPVView;
import com.quavatro.cyvozo.business.hall.HomeHallFragment;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.hall.event.TabCheckedEvent;
import com.quavatro.cyvozo.business.hall.tabs.HallTabTrack;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.business.homehall.api.entity.event.HallIndexEvent;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.main.channel.HomeChannelErrorListener;
import com.quavatro.cyvozo.business.main.channel.HomeRecListener;
import com.quavatro.cyvozo.business.main.channel.adapter.ChannelRecommendView;
import com.quavatro.cyvozo.business.main.channel.presenter.HomeChannelPresenter;
import com.quavatro.cyvozo.business.main.channel.view.tab.ChannelTabView;
import com.quavatro.cyvozo.business.recommend.view.CardVisibilityHelper;
import com.quavatro.cyvozo.business.sub.tab.HomeTabActivity;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.tabsdk.HomeHallTabView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFriendClick;
import com.quavatro.meelivevideo.utilities.FastServerSelector;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * Implements the listener interfaces so that the presenter, adapter and sub-tab views can call
 * back into this one view.
 */
public class HomeFriendView extends HomeHallTabView implements BaseRecyclerAdapter.OnListSizeChangedListener, ElementPVView,
        HomeRecListener,
        DefaultSubTabKeySetter, ChannelTabView {

    /**
     * Static, so it is shared by every instance: when it is false, the next onTabResume sets it
     * back to true and returns without loading, so one resume is skipped.
     */
    public static boolean skipResumeLoad = true;

    private SafeGridLayoutManager gridLayoutManager;
    private ChannelRecommendView cardAdapter;
    private InkePullToRefresh pullRefreshView;
    private InkeLoadingView loadingView;

    private FlingSpeedRecycleView recyclerView;
    private HomeChannelPresenter dataPresenter;
    private HomeFriendSubTabView subTabView;

    private CardVisibilityHelper impressionTracker;

    /**
     * Set from HallIndexEvent.index; onTabResume asks the presenter to resume only while this is
     * 0.
     */
    private int loadState;


    /**
     * When applyCardList ends up with more than 6 cards, the adapter rearranges its data and the
     * presenter's data source is replaced with the result.
     */
    public final int preloadThreshold = 6;
    private boolean hasResumed;
    /**
     * Start of the current viewing period; refresh() reports now minus this as the display
     * duration. It is set on tab resume and when a drag begins from rest.
     */
    private long lastActiveTime = 0;

    private ElementPVPresenter exposureTracker = new ElementPVPresenter(this);

    /**
     * -1 until the first refresh; a pull or reselect within 1000 ms of the last one only completes
     * the refresh indicator.
     */
    private long lastRefreshTime = -1;
    /**
     * State the scroll listener saw last, so a drag only resets lastActiveTime when it starts from
     * rest.
     */
    private boolean scrollIdle = true;

    /**
     * Processed cards given to the adapter and the impression tracker; updateCardList clears and
     * refills this same list instead of assigning a new one.
     */
    private ArrayList<HomeRecCard> cardList;

    private String subTabKey;
    private boolean isFirstLoad = true;
    /**
     * Position of the last card that has a non-empty sub list; the sub-tab bar is shown once the
     * first visible position reaches it.
     */
    private int subListIndex = 1;
    /**
     * Position chosen through subTabCallback, copied onto style-21 cards as their subIndex.
     */
    private int subTabIndex;
    private boolean hasSubList = false;

    /**
     * Paging: requestSize is pageNumber * pageSize, so after one appended page pageNumber is 2 and
     * requestSize is 96; resetPageState returns them to 1 and 48.
     */
    private int pageSize = 48;
    private int requestSize = pageSize;
    private int pageNumber = 1;


    public HomeFriendView(Context context) {
        super(context);
    }

    public HomeFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read through the supplier in registerHandlers, so HallTabTrack gets the tab key at call time
     * rather than at registration.
     */
    private String getTabKey() {
        return tabKey;
    }

    @Override
    public void registerHandlers(LifecycleRegistry registry) {
        HallTabTrack track = new HallTabTrack(this, () -> {
            return
                    getTabKey();
        });

        registry.register(track);
    }

    /**
     * showTitleBar, tabTitle and hideBottomBg come from the parent tab view and decide the title
     * bar text and whether the bottom background is shown.
     */
    private void setupTitleBar() {
        GlobalTitleBar titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        if (showTitleBar) {
            titleBar.setTitle(tabTitle);
            titleBar.setOnClick(() -> finishActivity());
        } else {
            titleBar.setVisibility(View.GONE);
        }
        if (hideBottomBg) {
            findViewById(R.id.main_fragment_bottom_bg_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.main_fragment_bottom_bg_view).setVisibility(View.VISIBLE);
        }
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setFlingSpeedY(0.7f);
        recyclerView.setHasFixedSize(true);
        // Column count comes from ScreenLayoutUtil; the span lookup lets some item types fill a
        // whole row.
        gridLayoutManager = new SafeGridLayoutManager(getContext(), ScreenLayoutUtil.getColumnCount());
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return HomeFriendView.this.getSpanSize(position);
            }
        });
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new SpacingDecoration(getContext()));
        // Zero change duration and no change animations make notifyItemRangeChanged redraw items
        // in place instead of cross-fading them.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        impressionTracker = new CardVisibilityHelper(recyclerView, 0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Only a drag that starts from rest restarts the viewing period; a drag during a
                // fling keeps the earlier start time.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && scrollIdle) {
                    //记录上次曝光时间
                    lastActiveTime = System.currentTimeMillis();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    // -1 means no item is laid out, for example when the list is empty, so no
                    // request is made.
                    if (-1 == firstVisibleItem || -1 == lastVisibleItem) return;

                    // If the last fully visible item is the final adapter item the next page is
                    // requested; e.g. with 48 items, position 47 + 1 == 48. Otherwise the
                    // presenter is asked for cards in the visible range with code 3.
                    if (gridLayoutManager.findLastCompletelyVisibleItemPosition() + 1 == cardAdapter.getItemCount()) {
                        dataPresenter.requestPageIfIdle(0, 0, 0, subTabKey, pageSize, requestSize);
                        if (ServiceLocator.getInstance().isDebug())
                            Log.i("recyclerView", "requestAddPartPage ###");
                    } else {
                        dataPresenter.requestCards(3, new int[]{firstVisibleItem, lastVisibleItem});
                    }
                    if (null != exposureTracker) {
                        exposureTracker.onResume();
                    }
                    if (null != impressionTracker) {
                        impressionTracker.onScrollIdle();
                    }
                }
                // Updated after the branches above so the drag check compares against the previous
                // state.
                scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The sub-tab bar is toggled only inside HomeTabActivity; e.g. with subListIndex 3
                // it shows once the first visible position is 3 or more and a sub list exists.
                if (getContext() instanceof HomeTabActivity) {
                    if (gridLayoutManager.findFirstVisibleItemPosition() >= subListIndex && hasSubList) {
                        if (subTabView.getVisibility() != View.VISIBLE) {
                            subTabView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (subTabView.getVisibility() != View.GONE) {
                            subTabView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requires the hosting context to be a CyvoZoBaseActivity, otherwise the cast throws.
     */
    private void finishActivity() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }


    @Override
    public void initViews() {
        setBackgroundColor(getResources().getColor(R.color.inke_color_12));
        // The presenter gets this view in three roles and the tab key; it is created before the
        // scroll listener and refresh handler that call it.
        dataPresenter = new HomeChannelPresenter(this, this, tabKey, this);
        resetPageState();
        setupTitleBar();
        setupRecyclerView();
        setupPullRefresh();
        subTabView = findViewById(R.id.friend_sub_tab);
        subTabView.setPadding(DensityUtils.dpToPx(getContext(), 16.0F), 0, DensityUtils.dpToPx(getContext(), 16.0F), 0);
        subTabView.setClickCallback(subTabCallback);
        loadingView = (InkeLoadingView) findViewById(R.id.inke_hot_loading);

        // Created before it is passed to the impression tracker at the end of initViews.
        cardList = new ArrayList<>();

        // The adapter is attached after setupRecyclerView; until then the span lookup and
        // SpacingDecoration see a null adapter and fall back.
        cardAdapter = new ChannelRecommendView((Activity) getContext(), "tab_channel", tabKey, false, true, true);
        cardAdapter.setOnListSizeChangedListener(this);
        cardAdapter.setChannelCallback(subTabCallback);
        recyclerView.setAdapter(cardAdapter);
        impressionTracker.setCards(cardList);
        trackFriendClick();
    }

    /**
     * Invoked by the sub-tab view and the adapter with a position and key: it stores both as the
     * current sub tab and requests a page of type 4 for that key.
     */
    private HomeChannelErrorListener subTabCallback = new HomeChannelErrorListener() {
        @Override
        public void onError(int position, String tab) {
            subTabIndex = position;
            subTabKey = tab;
            dataPresenter.requestPage(4, 0, 0, subTabKey, pageSize, 0);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.main_hall_channeltab;
    }

    @Override
    public void onCardsLoaded(ArrayList<HomeRecCard> newDataList, int index, String tabKey) {
        if (null != newDataList && newDataList.size() != 0) {
            if (null != subTabKey && subTabKey.equals(tabKey)) {
                ArrayList<HomeRecCard> list = filterDuplicateCards(dataPresenter.getLastDataList(), newDataList);
                cardAdapter.appendData(list);
                dataPresenter.dataSource.replaceCards((ArrayList) cardAdapter.getData());
                pageNumber++;
                requestSize = pageNumber * pageSize;
            }
        }
        // Index 0 resets the adapter's arranged order and syncs the presenter's data source again.
        if (index == 0) {
            cardAdapter.resetArrangedData();
            dataPresenter.dataSource.replaceCards((ArrayList) cardAdapter.getData());
        }
        // Always clears the presenter's loading flag, including for empty or mismatched results,
        // so a later request can start.
        dataPresenter.resetLoading();
    }

    /**
     * Keeps the new cards whose live_info.id is not in lastList, in their order; e.g. old ids
     * {a,b} and new {b,c} give {c}. Cards without data, live_info or id are always kept, and
     * duplicates inside newList itself are not removed.
     */
    public ArrayList<HomeRecCard> filterDuplicateCards(ArrayList<HomeRecCard> lastList, ArrayList<HomeRecCard> newList) {
        ArrayList<HomeRecCard> list = new ArrayList<>();

        for (int i = 0; i < newList.size(); i++) {
            boolean dupulicate = false;
            for (int j = 0; j < lastList.size(); j++) {
                if (newList.get(i).data != null && lastList.get(j).data != null && newList.get(i).data.live_info != null && lastList.get(j).data.live_info != null) {
                    String newListId = newList.get(i).data.live_info.id;
                    String lastListId = lastList.get(j).data.live_info.id;
                    if (newListId != null && newListId.equals(lastListId)) {
                        dupulicate = true;
                        break;
                    }
                }
            }
            if (!dupulicate) {
                list.add(newList.get(i));
            }
        }

        return list;
    }

    /**
     * Called after each full data set, so paging starts again from page 1.
     */
    private void resetPageState() {
        requestSize = pageSize;
        pageNumber = 1;
    }

    private void setupPullRefresh() {
        pullRefreshView = (InkePullToRefresh) findViewById(R.id.pull_refresh);
        // A pull within 1000 ms of the previous refresh only completes the indicator; otherwise a
        // page of type 4 is requested, passing the last visible position and the current sub tab.
        pullRefreshView.setPtrHandler(new RefreshCheckHandler(pullRefreshView, 0) {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                if (-1 != lastRefreshTime) {
                    if (Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000) {
                        onPageShow();
                        return;
                    }
                }
                lastRefreshTime = System.currentTimeMillis();
                int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                dataPresenter.requestPage(4, lastVisibleItem, 0, subTabKey, pageSize, 0);
            }
        });
        // pullRefreshDisabled comes from the parent tab view; TabCheckedEvent can toggle pulling
        // later only while it is false.
        pullRefreshView.setPullRefreshEnable(!pullRefreshDisabled);

    }

    /**
     * Reports one friend-tab click event, tagged with the tab key, each time initViews runs.
     */
    private void trackFriendClick() {
        TrackHallFriendClick hallFriendClick = new TrackHallFriendClick();
        hallFriendClick.tab_key = tabKey;

        TrackDispatcher.track(hallFriendClick);
    }

    /**
     * Types 6, 7, 20, 21, 25 and 26 take every column, others one; e.g. with 2 columns a type-20
     * item spans 2. Returns 1 while the adapter is not yet created.
     */
    private int getSpanSize(int position) {
        boolean isTitle = false;
        if (null == cardAdapter) {
            return 1;
        }
        int type = cardAdapter.getItemViewType(position);

        // 这些类型占满一整行
        if (6 == type ||
                7 == type ||
                20 == type ||
                21 == type ||
                25 == type ||
                26 == type

        ) {
            isTitle = true;
        }

        return isTitle ? ScreenLayoutUtil.getColumnCount() : 1;
    }


    @Override
    public void setDefaultSubTabKey(String tabKey) {
        subTabKey = tabKey;
    }

    /**
     * Does nothing while refreshLocked is set; otherwise it scrolls to the top and requests a page
     * of type 0 before the parent's reload.
     */
    @Override
    public void onTabReload() {
        if (!refreshLocked) {
            if (null != recyclerView) recyclerView.scrollToPosition(0);
            if (null != dataPresenter) {
                dataPresenter.requestPage(0, 0, 0, subTabKey, pageSize, 0);
            }
            super.onTabReload();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Completes any refresh indicator left running while the view was detached.
        onPageShow();

        // Registering only when not registered avoids EventBus's error for a double registration
        // when the view is attached again.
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
     * The resume time is reset before the early returns, so the viewing period restarts even when
     * no load follows.
     */
    @Override
    public void onTabResume() {
        super.onTabResume();
        lastActiveTime = System.currentTimeMillis();

        if (null == recyclerView || null == gridLayoutManager) {
            return;
        }
        if (!skipResumeLoad) {
            skipResumeLoad = true;
            return;
        }

        if (loadState != 0) return;

        int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

        if (null != dataPresenter) {
            // The first resume only selects the tab; later ones also pass the visible range so the
            // presenter can update those cards.
            if (hasResumed) {
                dataPresenter.onResume(firstVisibleItem, lastVisibleItem, subTabKey);
            }
            dataPresenter.onTabSelected(subTabKey);
        }
        hasResumed = true;
    }

    @Override
    public void onTabPause() {
        super.onTabPause();
        // Each pause both pauses and destroys the presenter's work; the presenter object itself is
        // kept for the next resume.
        if (null != dataPresenter) {
            dataPresenter.onPause();
            dataPresenter.onDestroy();

        }
        if (null != exposureTracker) {
            exposureTracker.onPause();
        }
        // Pairs with the onScrollIdle calls made when the list settles or its data changes.
        impressionTracker.onScrolling();
    }

    /**
     * Events for another tab are ignored, but a null key on either side is not filtered. When
     * pulling is disabled by configuration the event leaves it off.
     */
    public void onEventMainThread(TabCheckedEvent event) {
        if (this.tabKey != null && event.tabKey != null && !this.tabKey.equalsIgnoreCase(event.tabKey))
            return;
        if (pullRefreshDisabled) return;
        if (null != pullRefreshView) {
            pullRefreshView.setPullRefreshEnable(event.checked);
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The column count may differ after a rotation or resize, so a new layout manager is
        // built.
        refreshLayoutManager();
    }


    /**
     * Repeats the setup in setupRecyclerView with the current column count, then rebinds all items
     * so spans are recomputed.
     */
    private void refreshLayoutManager() {
        gridLayoutManager = new SafeGridLayoutManager(getContext(), ScreenLayoutUtil.getColumnCount());
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return HomeFriendView.this.getSpanSize(position);
            }
        });
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        cardAdapter.notifyDataSetChanged();
        if (ServiceLocator.getInstance().isDebug())
            Log.i("recyclerView", "updateWhenConfigChange ###  notifyDataSetChanged");
    }

    @Override
    public void onListSizeChanged(int size) {
        if (ServiceLocator.getInstance().isDebug())
            IKLog.verbose("onListSizeChanged:size:%s ", size);
        // A size of 0 or less shows the empty view; otherwise live streams are preloaded and the
        // empty view hidden.
        if (size <= 0) {
            this.showEmptyView();
        } else {
            try {
                // 预加载直播流
                ArrayList<HomeRecCard> cardList = (ArrayList<HomeRecCard>) this.cardAdapter.getData();
                if (null != cardList && cardList.size() > 0) {
                    for (HomeRecCard card : cardList) {
                        if (card == null || card.cover == null) continue;
                        int cover_style = card.cover.style;

                        // Only cards with cover style 1 or 2, a non-empty stream_addr and optimal
                        // equal to 0 are preloaded; any exception is caught so hideEmptyView still
                        // runs.
                        if ((cover_style == 1) || (cover_style == 2)) {
                            if (card.data == null || card.data.live_info == null) {
                                continue;
                            }
                            LiveModel liveModel = card.data.live_info;
                            if (!TextUtils.isEmpty(liveModel.stream_addr) && 0 == liveModel.optimal) {
                                FastServerSelector.getInstance().preloadLiveStream(liveModel.stream_addr);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideEmptyView();
        }

        if (ServiceLocator.getInstance().isDebug())
            Log.i("recyclerView", "notifyAllData ###  onListSizeChanged");
    }


    /**
     * Reports the cards with a cover in the visible range together with how long they have been
     * shown; e.g. lastActiveTime 10,000 and now 13,500 give 3,500 ms.
     */
    @Override
    public void refresh() {
        if (null == recyclerView || null == gridLayoutManager || null == cardAdapter) {
            return;
        }

        if (cardAdapter.getItemCount() == 0) {
            return;
        }

        ArrayList<HomeRecCard> cardList = new ArrayList<>();
        int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePostition = gridLayoutManager.findLastVisibleItemPosition();

        // A negative first position means nothing is laid out, so nothing is reported.
        if (firstVisiblePosition < 0) {
            return;
        }

        for (int scrollState = firstVisiblePosition; scrollState <= lastVisiblePostition; scrollState++) {
            HomeRecCard card = this.cardAdapter.getCard(scrollState);
            if (card != null && card.cover != null) {
                cardList.add(card);
            }
        }

        long duration = System.currentTimeMillis() - lastActiveTime;
        if (cardList.size() == 0) {
            return;
        }

        HallTrackReporter.reportRecCardShow(cardList, duration, tabKey, "0");
    }

    @Override
    public void scrollToTop() {

        // Also stops any running refresh indicator, but only when the list exists.
        if (null != this.recyclerView) {
            recyclerView.scrollToPosition(0);
            if (null != pullRefreshView) {
                pullRefreshView.stopRefreshing();
            }
        }
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();

        if (null != this.recyclerView) {
            recyclerView.scrollToPosition(0);

            // Uses the same 1000 ms throttle as pull-to-refresh before requesting a page of type
            // 4.
            if (-1 != lastRefreshTime) {
                if (Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000) {
                    onPageShow();
                    return;
                }
            }
            lastRefreshTime = System.currentTimeMillis();
            int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
            dataPresenter.requestPage(4, lastVisibleItem, 0, subTabKey, pageSize, 0);
        }

    }

    /**
     * Stored for onTabResume, which resumes the presenter only when this index is 0.
     */
    public void onEventMainThread(HallIndexEvent event) {
        loadState = event.index;
    }

    @Override
    public void setDataList(ArrayList<HomeRecCard> cardList) {
        hideLoading();

        // Counts as a first load only when no cards are held yet and none have ever been applied.
        boolean firstLoad = CollectionUtils.isEmpty(this.cardList) && isFirstLoad;

        // An empty result shows the empty view only on the first load; later it leaves the current
        // cards on screen.
        if (CollectionUtils.isEmpty(cardList)) {
            if (firstLoad) {
                this.showEmptyView();
            }
        } else {
            // A new list replaces the current one only on the first load or while no scrolling is
            // going on; otherwise it is dropped.
            if (firstLoad || isScrollIdle()) {
                applyCardList(cardList);
            }
        }
        // A full list restarts paging at page 1 and clears the presenter's loading flag.
        resetPageState();
        dataPresenter.resetLoading();
    }

    @Override
    public void updateDataRange(ArrayList<HomeRecCard> items, int start, int end) {
        // Range updates are skipped while either the hall or this list is scrolling.
        if (!isScrollIdle()) {
            // 只在滚动停止时刷新UI
            return;
        }
        if (null != cardAdapter && null != recyclerView && !CollectionUtils.isEmpty(cardList)) {

            // Requires 0 <= start < end <= items.size() - 1; a single-item range where start
            // equals end is ignored.
            if (start < end && start >= 0 && end <= items.size() - 1) {
                updateCardList(items);

                // e.g. start 4, end 9 and 20 adapter items update 6 items from position 4; if end
                // is the last adapter position or beyond, the whole list is rebound.
                if (end + 1 < (this.cardAdapter.getData().size())) {
                    cardAdapter.notifyItemRangeChanged(start, (end - start + 1));
                } else {
                    cardAdapter.notifyDataSetChanged();
                }

                if (ServiceLocator.getInstance().isDebug())
                    Log.i("recyclerView", "notifyPartData ###  notifyItemRangeChanged");

                impressionTracker.onScrollIdle();
            }
        }
    }

    /**
     * Rebuilds cardList from items, changing the cards in place: children of style-20 cards get
     * style 22 when 4 and 23 when 1 or 2, and style-21 cards get the current subTabIndex. The last
     * card with a non-empty sub list gives subListIndex and the sub-tab bar data.
     */
    private void updateCardList(ArrayList<HomeRecCard> items) {
        cardList.clear();

        if (ServiceLocator.getInstance().isDebug())
            Log.i("recyclerView", "handlerFilterData ###  clear");

        boolean subListAvaliable = false;
        for (int i = 0; i < items.size(); i++) {
            HomeRecCard card = items.get(i);
            if (card.cover != null) {
                if (20 == card.cover.style && !CollectionUtils.isEmpty(card.list)) {
                    for (int j = 0; j < card.list.size(); j++) {
                        if (card.list.get(j).cover == null) continue;
                        if (4 == card.list.get(j).cover.style) {
                            card.list.get(j).cover.style = 22;
                        } else if (1 == card.list.get(j).cover.style || card.list.get(j).cover.style == 2) {
                            card.list.get(j).cover.style = 23;
                        }
                    }
                } else if (21 == card.cover.style) {
                    card.subIndex = subTabIndex;
                }
            }
            if (!CollectionUtils.isEmpty(card.list)) {
                subListIndex = i;
                bindSubTab(card);
                subListAvaliable = true;
            }
            cardList.add(card);
        }
        // Assigned after the loop, so a list with no sub list hides the bar on the next scroll.
        hasSubList = subListAvaliable;
    }

    private void bindSubTab(HomeRecCard card) {
        subTabView.setData(card);
    }

    private void applyCardList(ArrayList<HomeRecCard> cardList) {
        if (!CollectionUtils.isEmpty(cardList)) {
            // Only a non-empty list ends the first-load state that setDataList checks.
            isFirstLoad = false;
        }

        updateCardList(cardList);

        cardAdapter.setData(this.cardList);
        if (ServiceLocator.getInstance().isDebug())
            Log.i("recyclerView", "notifyAllData ###  setData");

        // Rearranging changes the adapter's order, so the presenter's data source is replaced to
        // match it.
        if (this.cardList.size() > preloadThreshold) {
            cardAdapter.rearrangeData();
            dataPresenter.dataSource.replaceCards((ArrayList) cardAdapter.getData());
        }
        cardAdapter.notifyDataSetChangedWithListener();
        if (ServiceLocator.getInstance().isDebug())
            Log.i("recyclerView", "notifyAllData ###  notifyDataSetChangedWithListener");


        // Tells both trackers new items are on screen; the exposure tracker gets scheduleShow(1).
        impressionTracker.onScrollIdle();
        if (null != exposureTracker) exposureTracker.scheduleShow(1);
    }

    @Override
    public void onPageHide() {
        // Shows the loading view only when there are no items to display, hiding the empty view
        // first.
        if (loadingView != null && (null == cardAdapter || cardAdapter.getItemCount() == 0)) {
            hideEmptyView();
            loadingView.show();
        }

    }

    private void hideLoading() {
        if (null != loadingView) {
            loadingView.hide();
        }
    }

    private boolean isScrollIdle() {
        // Both the hall fragment's shared scroll state and this list must be idle.
        return HomeHallFragment.scrollState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // An empty list has no sub list, so the sub-tab bar hides on the next scroll.
        hasSubList = false;
    }

    @Override
    public void onPageShow() {
        if (null != pullRefreshView) {
            // Ends the pull-to-refresh indicator; the throttled refresh paths call this instead of
            // loading.
            pullRefreshView.refreshComplete();
        }
    }

    @Override
    public String getTabTitle() {
        return tabTitle;
    }


    /**
     * Adds 3 dp on the left and right and 6 dp below each item; positions of -1, such as views
     * being removed, get no spacing.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacingDecoration(Context context) {
            spacing = DensityUtils.dpToPx(context, 3f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (cardAdapter == null) return;
            //Get the position of the item within the adapter's data set for the item whose view we want.
            int position = parent.getChildAdapterPosition(view);

            if (position >= 0 && position <= cardAdapter.getItemCount()) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing * 2;
            }
        }
    }

}
