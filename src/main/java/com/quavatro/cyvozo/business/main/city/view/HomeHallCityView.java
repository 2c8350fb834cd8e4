/*
 * A home hall tab that lists city cards in a two-column grid with pull to refresh, backed by a
 * HomeHallCityPresenter that calls back through CityCardListener. initViews must run before the
 * lifecycle and event handlers, which read the presenter, layout manager, adapter and exposure
 * helper it creates. Scrolls, resumes, reselects, pull refreshes and area changes turn visible
 * adapter positions, shifted down by one, into page requests. The presenter's replies arrive
 * through setDataList or refreshCardRange and fill the shared cardList, which the exposure helper
 * also reads. EventBus events, received while the view is attached, switch pull refresh for this
 * tab, track the top tab index and change the selected area.
 */
package com.quavatro.cyvozo.business.main.city.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.element.pv.ElementPVPresenter;
import com.quavatro.cyvozo.business.element.pv.ElementPVView;
import com.quavatro.cyvozo.business.hall.HomeHallFragment;
import com.quavatro.cyvozo.business.hall.event.TabCheckedEvent;
import com.quavatro.cyvozo.business.hall.tabs.HallTabTrack;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.business.homehall.api.entity.event.HallIndexEvent;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.main.city.presenter.HomeHallCityPresenter;
import com.quavatro.cyvozo.business.recommend.view.CardVisibilityHelper;
import com.quavatro.cyvozo.business.select.region.city.HallCityChangeAreaEvent;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.tabsdk.HomeHallTabView;
import com.quavatro.meelivevideo.utilities.FastServerSelector;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * @Description: 城市频道
 */
public class HomeHallCityView extends HomeHallTabView implements BaseRecyclerAdapter.OnListSizeChangedListener,
        ElementPVView, CityCardListener {

    //为 false 时跳过一次恢复时的刷新
    protected static boolean handleNextResume = true;
    private static boolean sDebugMode = false;
    //Activity
    private Context context;
    /**
     * @Description: Model
     */
    private ArrayList<HomeRecCard> cardList;
    /**
     * @Description: Control
     */
    private HomeHallCityPresenter cardLoader;
    /**
     * Start of the current visible period, set on resume and at the first drag after idle; refresh
     * subtracts it from now to get the view time it reports.
     */
    private long lastScrollTime = 0;
    private ElementPVPresenter pvTracker = new ElementPVPresenter(this);
    /**
     * Updated from HallIndexEvent; onTabResume does its refresh work only while this is 0.
     */
    private int tabIndex;//切换的顶层
    /**
     * -1 means no refresh yet; pull refresh and reselect skip their request when less than 1000 ms
     * have passed since this time.
     */
    private long lastRefreshTime = -1;//上次刷新的时间
    /**
     * False until the first counted resume, so that resume restarts periodic refresh without
     * calling the presenter's onResume.
     */
    private boolean hasLoadedOnce;
    /**
     * True only while the last scroll state was idle, so lastScrollTime is reset at the first drag
     * after idle and not at later drags before the list settles.
     */
    private boolean scrollTimeEnabled = true;

    /**
     * Cleared by the first non-empty setCards; while true, setDataList may fill an empty list even
     * during a scroll.
     */
    private boolean isInitialLoad = true;

    /**
     * @Description: View
     */
    private InkePullToRefresh pullRefreshView;
    private GlobalTitleBar titleBar;
    private FlingSpeedRecycleView recyclerView;
    private SafeGridLayoutManager layoutManager;
    private CityCardAdapter listAdapter;
    private InkeLoadingView loadingView;//加载动画
    private boolean isVisible;



    /**
     * Built at the end of initViews over the same cardList instance, so clearing and refilling
     * cardList in place keeps it in step. It gets onScrollIdle after each data change and
     * onScrolling on pause.
     */
    private CardVisibilityHelper exposureHelper;

    public HomeHallCityView(Context context) {
        super(context);
        this.context = context;
    }

    public HomeHallCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Passed as a method reference to HallTabTrack so it reads the current tabKey, which can
     * change on HallCityChangeAreaEvent.
     */
    private String getAreaCode() {
        return tabKey;
    }


    @Override
    public void registerHandlers(LifecycleRegistry lifecycleRegistry) {
        lifecycleRegistry.register(new HallTabTrack(this, this::getAreaCode));
    }

    @Override
    public void initViews() {
        setBackgroundColor(getResources().getColor(R.color.inke_color_12));

        // Created before the adapter; it reports back through this view's CityCardListener
        // methods.
        cardLoader = new HomeHallCityPresenter(this);
        // Stores the initial title and key as the chosen city name and code; refresh later reads
        // the code back for reporting.
        saveAreaPreference(tabTitle, tabKey);

        recyclerView = (FlingSpeedRecycleView) findViewById(R.id.recyclerView);
        recyclerView.setFlingSpeedY(0.7D);
        recyclerView.setHasFixedSize(true);

        // Two columns; getSpanSize lets view types 6, 7 and 1000 take both.
        layoutManager = new SafeGridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return HomeHallCityView.this.getSpanSize(position);
            }
        });
        titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        if (showTitleBar) {
            titleBar.setTitle(tabTitle);
            titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
                @Override
                public void onBack() {
                    ((CyvoZoBaseActivity)getContext()).finish();
                }
            });

        } else {
            titleBar.setVisibility(View.GONE);
        }
        if (hideBottomBg)
            findViewById(R.id.main_fragment_bottom_bg_view).setVisibility(View.GONE);
        else
            findViewById(R.id.main_fragment_bottom_bg_view).setVisibility(View.VISIBLE);


        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new SpacingItemDecoration(getContext()));

        // With change animations off, notifyItemRangeChanged in refreshCardRange redraws cards in
        // place instead of cross-fading them.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                // On idle, visible cards are re-exposed and their data re-requested.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && scrollTimeEnabled) {
                    lastScrollTime = System.currentTimeMillis();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    exposureHelper.onScrollIdle();
                    int firstVisibleItem = manager.findFirstVisibleItemPosition();
                    int lastVisibleItem = manager.findLastVisibleItemPosition();
                    // Both positions are -1 when no item is laid out, and then no request is sent.
                    if (-1 == firstVisibleItem || -1 == lastVisibleItem) {
                        return;
                    }
                    // Requests the visible range with both ends shifted down by one: visible
                    // adapter positions 1 to 6 are sent as 0 and 5, with first argument 3.
                    cardLoader.requestPartPage(3, new int[]{firstVisibleItem - 1, lastVisibleItem - 1});
                    if (pvTracker != null) {
                        pvTracker.showNow();
                    }
                }
                // Runs after the branches above, so a drag right after idle still sees true; any
                // non-idle state turns it false until the list settles again.
                scrollTimeEnabled = newState == RecyclerView.SCROLL_STATE_IDLE;

            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        pullRefreshView = ((InkePullToRefresh) findViewById(R.id.pull_refresh));
        // 44 dp in pixels when the title bar is shown, otherwise 0, handed to the refresh check
        // handler.
        int canRefreshHeight = getCanRefreshHeight();
        pullRefreshView.setPtrHandler(new RefreshCheckHandler(pullRefreshView, canRefreshHeight) {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //不刷新
                if (-1 != lastRefreshTime && Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000) {
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("刷新频率太快");
                    }
                    // A pull within 1000 ms of the last refresh is ended at once, so the spinner
                    // does not stay without a request behind it.
                    completeRefresh();
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                // The last visible position shifted down by one, e.g. position 9 is sent as 8,
                // with first argument 4.
                final int pos = layoutManager.findLastVisibleItemPosition() - 1;
                cardLoader.requestWholePage(4, pos, 0);
            }
        });
        pullRefreshView.setPullRefreshEnable(!pullRefreshDisabled);

        loadingView = (InkeLoadingView) findViewById(R.id.inke_hot_loading);
        cardList = new ArrayList<>();
        // The adapter gets tab_city, the area key and the title here; cards reach it later through
        // setCards.
        listAdapter = new CityCardAdapter((Activity) getContext(), "tab_city", tabKey, tabTitle);
        listAdapter.setOnListSizeChangedListener(this);
        recyclerView.setAdapter(listAdapter);
        // Periodic refresh starts here and again on each counted resume, and stops on pause.
        cardLoader.startPeriodicRefresh();
        isVisible = true;

        exposureHelper = new CardVisibilityHelper(recyclerView, 0);
        exposureHelper.setCards(cardList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_hall_citytab;
    }

    /**
     * 回到顶部并刷新
     */
    @Override
    public void onTabReselected() {
        super.onTabReselected();
        if (recyclerView == null) return;
        // Scrolls before the throttle check, so a reselect within 1000 ms still returns to the top
        // but only ends any running refresh.
        recyclerView.scrollToPosition(0);
        //不刷新
        if (-1 != lastRefreshTime && Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("刷新频率太快");
            }
            completeRefresh();
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        final int pos = layoutManager.findLastVisibleItemPosition() - 1;
        // Same request as a pull refresh: first argument 4 and the last visible position minus
        // one.
        cardLoader.requestWholePage(4, pos, 0);

    }

    private int getCanRefreshHeight() {
        return showTitleBar ? DensityUtils.dpToPx(AppContext.getContext(), 44F) : DensityUtils.dpToPx(AppContext.getContext(), 0F);
    }

    /**
     * Every item spans one column until initViews creates the adapter; after that, types 6, 7 and
     * 1000 take the full width.
     */
    private int getSpanSize(int position) {
        if (listAdapter == null) return 1;
        switch (listAdapter.getItemViewType(position)) {
            case 6:
            case 7:
            case 1000:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public void onTabReload() {
        // Acts only while the tab is shown: scrolls to the top and reloads the whole page with all
        // arguments 0 before the base reload.
        if (!hidden) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            if (cardLoader != null) {
                cardLoader.requestWholePage(0, 0, 0);
            }
            super.onTabReload();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stops any running pull refresh on attach; isRegistered keeps a re-attach from
        // registering this view twice.
        completeRefresh();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach means events sent while the view is detached are not received.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onTabResume() {
        super.onTabResume();
        // Reset before any early return, so the next view time report counts from this resume.
        this.lastScrollTime = System.currentTimeMillis();
        if (recyclerView == null || layoutManager == null) return;
        // The shifted positions are read before the skip checks, but only the presenter's onResume
        // uses them.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition() - 1;
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition() - 1;
        if (pvTracker != null) pvTracker.onResume();
        // The flag is static and shared by every instance; false skips exactly one resume and is
        // set back to true, while the pv tracker resumes either way.
        if (!handleNextResume) {
            handleNextResume = true;
            return;
        }
        // Only top tab index 0 counts; for other indexes, hasLoadedOnce and the exposure helper
        // stay as they are.
        if (tabIndex != 0) return;
        isVisible = true;
        exposureHelper.onScrollIdle();

        if (cardLoader != null) {
            // The first counted resume only restarts periodic refresh, because hasLoadedOnce is
            // still false.
            if (hasLoadedOnce) {
                cardLoader.onResume(firstVisibleItem, lastVisibleItem);
            }
            cardLoader.startPeriodicRefresh();
        }
        hasLoadedOnce = true;
    }

    @Override
    public void onTabPause() {
        super.onTabPause();
        isVisible = false;
        if (cardLoader != null) {
            // Pauses the presenter and stops periodic refresh; the exposure helper stays in its
            // scrolling state until the next onScrollIdle.
            cardLoader.onPause();
            cardLoader.stopPeriodicRefresh();
        }
        if (pvTracker != null) {
            pvTracker.onPause();
        }
        exposureHelper.onScrolling();
    }


    private boolean isListIdle() {
        // Idle only when the hall fragment's shared scrollState is 0 and this list's own scroll
        // state is idle; data replies are held back otherwise.
        return HomeHallFragment.scrollState == 0 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * 停止刷新
     */
    @Override
    public void completeRefresh() {
        if (pullRefreshView != null) {
            pullRefreshView.stopRefreshing();
        }
    }

    /**
     * 根据标签切换更新下拉刷新开关
     */
    public void onEventMainThread(TabCheckedEvent event) {
        // Events for other tabs are ignored; a null event key or a null tabKey applies to this view.
        if (tabKey != null) {
            if (event.tabKey != null && !tabKey.equalsIgnoreCase(event.tabKey)) return;
        }
        // A tab created with pull refresh disabled keeps it off whatever the event says.
        if (pullRefreshDisabled) return;
        if (null != pullRefreshView) {
            pullRefreshView.setPullRefreshEnable(event.checked);
        }
    }

    @Override
    public void onListSizeChanged(int size) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onListSizeChanged:size:%s ", size);
        }
        // An empty list shows the empty view and skips stream preloading.
        if (size <= 0) {
            showEmptyView();
            return;
        }
        try {
            // Reads the adapter's data, not cardList, and collects stream addresses of cards with
            // cover style 1 or 2 whose live_info has a non-empty stream_addr and optimal equal to
            // 0; e.g. three such cards give an array of three addresses.
            ArrayList<HomeRecCard> cardList = (ArrayList<HomeRecCard>) listAdapter.getData();
            ArrayList<String> addrList = new ArrayList<>();
            if (cardList != null) {
                for (final HomeRecCard card : cardList) {
                    if (card == null || card.cover == null) continue;
                    int style = card.cover.style;
                    if (style != 1 && style != 2) continue;
                    if (card.data == null || card.data.live_info == null) continue;
                    final LiveModel liveModel = card.data.live_info;
                    if (TextUtils.isEmpty(liveModel.stream_addr)) continue;
                    if (liveModel.optimal != 0) {
                        continue;
                    }
                    addrList.add(liveModel.stream_addr);
                }
            }
            String[] addrArray = new String[addrList.size()];
            // An empty address list sends an empty array.
            FastServerSelector.getInstance().preloadLiveStream(addrList.toArray(addrArray));
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideEmptyView();
    }

    @Override
    public void refresh() {
        // Needs laid-out items, so nothing is reported before initViews or while the adapter is
        // empty.
        if (recyclerView == null || layoutManager == null || listAdapter == null || listAdapter.getItemCount() == 0)
            return;
        ArrayList<HomeRecCard> cards = new ArrayList<>();
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        if (firstPos < 0) return;
        // Uses raw adapter positions, not shifted ones, and skips null cards, cards without a
        // cover and style 1000 rows.
        for (int i = firstPos; i <= lastPos; i++) {
            HomeRecCard card = listAdapter.getCard(i);
            //添加非空card
            if (card != null && card.cover != null && card.cover.style != 1000) {
                cards.add(card);
            }
        }

        //这个时间是可见时间
        long timeSpend = System.currentTimeMillis() - lastScrollTime;
        // E.g. a lastScrollTime 2000 ms ago reports 2000; the city code comes from preferences
        // with default "0".
        if (0 != cards.size()) {
            String cityCode = PreferenceManager.getInstance().getString("CHOICE_CITY_CODE", "0");
            HallTrackReporter.reportRecCardShow(cards, timeSpend, tabKey, cityCode);
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            if (null != pullRefreshView) {
                pullRefreshView.stopRefreshing();
            }
        }
    }

    public void onEventMainThread(HallIndexEvent event) {
        if (event != null) {
            tabIndex = event.index;
        }
    }

    public void onEventMainThread(HallCityChangeAreaEvent event) {
        // Ignored before initViews has created the adapter.
        if (event == null || listAdapter == null) return;
        tabTitle = event.areaName;
        // Replacing tabKey changes what getAreaCode returns to HallTabTrack and what refresh
        // reports.
        tabKey = event.areaZip;
        if (showTitleBar && titleBar != null) {
            titleBar.setTitle(tabTitle);
        }
        saveAreaPreference(event.areaName, event.areaZip);
        final int pos = layoutManager.findLastVisibleItemPosition() - 1;
        // Reloads with first argument 3 instead of the 4 used by pull refresh.
        cardLoader.requestWholePage(3, pos, 0);
    }

    @Override
    public void setDataList(ArrayList<HomeRecCard> cards) {
        hideLoadingView();
        // While idle the reply replaces the list. While scrolling, it is applied only on the first
        // load into an empty list; otherwise it is not applied and the empty view is shown.
        if (isListIdle()) {
            setCards(cards);
        } else {
            //列表为空且首次加载时强制刷新
            if (CollectionUtils.isEmpty(cardList) && isInitialLoad) {
                setCards(cards);
            } else {
                showEmptyView();
            }
        }
    }

    @Override
    public void refreshCardRange(ArrayList<HomeRecCard> cards, int start, int end) {
        // 如果列表滚动非idle状态，取消刷新
        if (!isListIdle()) return;
        // Ignored while scrolling, before initViews, when the list has no cards yet, when start is
        // not below end, when start is negative, or when end is past the last index of cards.
        if (listAdapter == null || recyclerView == null || CollectionUtils.isEmpty(cardList) || start >= end || start < 0 || end > cards.size() - 1)
            return;
        // The whole list is replaced but only the range is redrawn: start 2 and end 5 notify four
        // items, positions 2 to 5.
        cardList.clear();
        cardList.addAll(cards);
        listAdapter.notifyItemRangeChanged(start, end - start + 1);
        exposureHelper.onScrollIdle();
    }

    private void setCards(ArrayList<HomeRecCard> cards) {
        // An empty reply still clears the list but leaves isInitialLoad set.
        if(!CollectionUtils.isEmpty(cards)){
            isInitialLoad = false;
        }
        // cardList is cleared and refilled in place so the exposure helper keeps the same list,
        // and the adapter is given that same instance.
        cardList.clear();
        cardList.addAll(cards);
        listAdapter.setData(cardList);
        listAdapter.notifyDataSetChangedWithListener();
        exposureHelper.onScrollIdle();
    }

    @Override
    public void showLoading() {
        // Shown only when the adapter has no items, so a reload over existing cards keeps them on
        // screen without the animation.
        if (loadingView != null && (listAdapter == null || listAdapter.getItemCount() == 0)) {
            hideEmptyView();
            loadingView.show();
        }
    }

    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * Called on init and on each area change; refresh reads the stored code back.
     */
    public void saveAreaPreference(String tabTitle, String areaCode) {
        PreferenceManager.getInstance().putString("CHOICE_CITY_NAME", tabTitle);//选择的城市名称
        PreferenceManager.getInstance().putString("CHOICE_CITY_CODE", areaCode);//选择的城市编号
        PreferenceManager.getInstance().apply();
    }


    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {


        private int spacing;

        SpacingItemDecoration(Context context) {
            // 3 dp is converted to pixels once when the decoration is built.
            this.spacing = DensityUtils.dpToPx(context, 3);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (listAdapter == null) return;
            int touchPosition = parent.getChildAdapterPosition(view);
            if (touchPosition < 0 || touchPosition > listAdapter.getItemCount()) return;
            int mLeftSpace = spacing;
            int mRightSpace = spacing;
            int mBottomSpace = spacing * 2;
            // Filter rows of type 1000 get no offsets; other rows get the spacing left and right
            // and twice it below, e.g. 3 dp on each side and 6 dp at the bottom.
            if (listAdapter.getItemViewType(touchPosition) == 1000) {
                return;
            }
            outRect.left = mLeftSpace;
            outRect.right = mRightSpace;
            outRect.bottom = mBottomSpace;
        }
    }
}
