/*
 * Shows a two-column grid of recommendation cards for one selected city or province, with
 * pull-to-refresh, paging at the bottom, location detection and city switching.
 * HomeIdenticalCityPresenter loads the data and calls back into setDataList to replace the list or
 * showData to append to it. The shared loading flag is set before each load request and cleared by
 * those callbacks. EventBus events, received on the main thread while the view is attached to a
 * window, change the city, the tab position and whether pulling is allowed. Most methods use
 * fields that initViews assigns (presenter, adapter, layout manager, app bar), so initViews has to
 * run before them.
 */
package com.quavatro.cyvozo.business.same.city.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.choice.area.RecentChoiceAreaActivity;
import com.quavatro.cyvozo.business.element.pv.ElementPVPresenter;
import com.quavatro.cyvozo.business.element.pv.ElementPVView;
import com.quavatro.cyvozo.business.hall.config.LocationReporter;
import com.quavatro.cyvozo.business.hall.config.NotchUtil;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.hall.config.ViewHitTester;
import com.quavatro.cyvozo.business.hall.event.ConfirmChangeLocationEvent;
import com.quavatro.cyvozo.business.hall.event.LocationGuideEvent;
import com.quavatro.cyvozo.business.hall.event.TabCheckedEvent;
import com.quavatro.cyvozo.business.hall.event.TabListEvent;
import com.quavatro.cyvozo.business.hall.model.MainTabManager;
import com.quavatro.cyvozo.business.hall.model.entity.MainTabModel;
import com.quavatro.cyvozo.business.hall.preview.PreviewHelper2;
import com.quavatro.cyvozo.business.hall.tabs.HallTabTrack;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.event.HallIndexEvent;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.entry.legacy.MainActivity;
import com.quavatro.cyvozo.business.recommend.view.CardVisibilityHelper;
import com.quavatro.cyvozo.business.recommend.view.widget.ArcHeaderView;
import com.quavatro.cyvozo.business.recommend.view.widget.HallPullRefreshHeaderView;
import com.quavatro.cyvozo.business.same.city.DistrictRankingActivity;
import com.quavatro.cyvozo.business.same.city.HallIdenticalCityChangeEvent;
import com.quavatro.cyvozo.business.same.city.model.CityTabStore;
import com.quavatro.cyvozo.business.same.city.model.entity.CityTabModel;
import com.quavatro.cyvozo.business.same.city.presenter.HomeIdenticalCityPresenter;
import com.quavatro.cyvozo.business.skin.views.ArcHeaderSkinner;
import com.quavatro.cyvozo.business.skin.views.ViewBackgroundSkinner;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.permission.LocationStatusEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.tabsdk.HomeHallTabView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallCityPosition;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.meelivevideo.utilities.FastServerSelector;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * <strong>mainTab tab view implementation</strong>
 * <p>
 * 本地 TAB 显示的页面
 */

public class HomeIdenticalCityView extends HomeHallTabView implements BaseRecyclerAdapter.OnListSizeChangedListener, ElementPVView, SameCityDataView {


    /**
     * Outermost frame. Its left and top are the first part of the offset chain that
     * dispatchTouchEvent uses to move touches into recycleContainer's coordinates.
     */
    private View rootView;

    private View titleView;
    private ArcHeaderView headerView;
    private InkePullToRefresh pullRefresh;
    private FlingSpeedRecycleView recyclerView;
    private SameCityView2 cardAdapter;
    private HomeIdenticalCityPresenter cityPresenter;
    private ArcHeaderSkinner headerSkinHelper;

    private SafeGridLayoutManager layoutManager;
    private AnimateEmptyView emptyView;

    /**
     * Set to true before each presenter loadPage call, and cleared by setDataList, showData or
     * setLoadingState. The scroll listener skips bottom paging while it is true, so a second
     * next-page request is not issued while one is pending.
     */
    public boolean loading;
    /**
     * Static, so every instance shares it. When onTabResume finds it false, it resets it to true
     * and returns early. That skips the exposure, presenter, location and preview steps for that
     * one resume.
     */
    protected static boolean skipResumeRefresh = true;
    /**
     * Updated from HallIndexEvent. onTabResume only goes past its tracker step when this is 0.
     */
    private int tabPosition;
    private TextView titleText;
    private InkeLoadingView loadingView;
    private ViewBackgroundSkinner skinController;
    /**
     * False until the first full onTabResume. That first pass starts locating; later passes report
     * the visible range to the presenter instead.
     */
    private boolean resumedOnce;
    /**
     * Set when a drag starts and on each resume. refreshCards reports the time since this moment
     * as the exposure duration.
     */
    private long lastInteractionTime = 0;
    private ElementPVPresenter pvTracker = new ElementPVPresenter(this);
    private PreviewHelper2 previewController;
    /**
     * One list instance shared with the adapter (through setData in replaceCards) and with
     * exposureTracker. It is always refilled or edited in place, never replaced, so both keep
     * seeing the current cards.
     */
    private ArrayList<HomeRecCard> cards;
    private View networkErrorView;

    private boolean isVisible;
    private CardVisibilityHelper exposureTracker;
    private AppBarLayout appBarLayout;
    /**
     * -1 means no pull refresh has started yet, so the one-second guard in onRefreshBegin lets the
     * first pull through.
     */
    private long lastRefreshTime = -1;

    public HomeIdenticalCityView(Context context) {
        super(context);
    }

    public HomeIdenticalCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private String getTabKey() {
        return tabKey;
    }

    @Override
    public void registerHandlers(LifecycleRegistry iLifecycleRegistry) {
        // Passes a supplier instead of the current value, so HallTabTrack reads tabKey as the
        // city-change handlers later reassign it.
        iLifecycleRegistry.register(new HallTabTrack(HomeIdenticalCityView.this, () -> getTabKey()));
    }

    @Override
    public void initViews() {

        rootView = findViewById(R.id.fl_root);
        setBackgroundColor(getResources().getColor(R.color.inke_color_12));

        // The store gets province = tabKey and tabKey = tabTitle. The presenter receives the same
        // crossed pairing in the event handlers, and onTabResume writes it back.
        CityTabStore.getInstance().setProvince(tabKey);
        CityTabStore.getInstance().setTabKey(tabTitle);

        // The presenter is created before the scroll listener and refresh handler are installed,
        // because both call it without null checks at the points where loads start.
        this.cityPresenter = new HomeIdenticalCityPresenter(this, tabKey, "identical_city", tabTitle);
        titleText = findViewById(R.id.tv_districtranking_title);
        setupTitle(tabTitle);
        titleText.setOnClickListener(this::onTitleClick);

        View back = findViewById(R.id.iv_districtranking_back);
        back.setOnClickListener(this::onBackClick);

        titleView = findViewById(R.id.main_hall_titleview);

        headerView = findViewById(R.id.main_header_iv);
        headerSkinHelper = new ArcHeaderSkinner(headerView);
        headerSkinHelper.apply();

        skinController = new ViewBackgroundSkinner();
        skinController.setView(findViewById(R.id.fl_root));
        skinController.apply();

        // setupRecyclerView creates layoutManager, which the refresh handler uses. The adapter is
        // only attached further down, so getSpanSize and the spacing decoration handle a null
        // cardAdapter.
        setupRecyclerView();
        setupPullRefresh();

        networkErrorView = findViewById(R.id.network_error);
        // Sets the initial banner state. Later changes arrive through NetworkChangeEvent.
        updateNetworkState();

        this.appBarLayout = findViewById(R.id.rec_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded. Any other value, such as -40
                // while collapsing, disables pulling. TabCheckedEvent writes the same flag, and
                // the most recent writer wins.
                pullRefresh.setPullRefreshEnable(i == 0);
            }
        });


        loadingView = findViewById(R.id.inke_loading);

        this.cards = new ArrayList<>();
        // The cast requires the hosting context to be an Activity. Any other context fails here
        // with a ClassCastException.
        cardAdapter = new SameCityView2((Activity) getContext(), "hall_global_hot", tabKey);
        cardAdapter.setOnListSizeChangedListener(this);
        recyclerView.setAdapter(cardAdapter);

        isVisible = true;
        // The tracker is given the same cards list that replaceCards refills later, so it never
        // needs to be handed a new list.
        this.exposureTracker = new CardVisibilityHelper(recyclerView, 0);
        exposureTracker.setCards(cards);

        // Must follow the adapter and RecyclerView setup, because the preview host reads cards
        // through cardAdapter and attaches to recyclerView.
        setupPreview();
        adjustTopMargins();
    }

    private void onBackClick(View view) {
        ((Activity) getContext()).onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_hall_same_city;
    }

    private void setupRecyclerView() {

        this.recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setFlingSpeedY(0.7d);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);

        // Two spans per row. getSpanSize returns 2 for view types that fill a whole row and 1 for
        // half-width cards.
        layoutManager = new SafeGridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return HomeIdenticalCityView.this.getSpanSize(position);
            }
        });
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));

        // With change animations off, the notifyDataSetChanged calls used throughout redraw items
        // in place instead of cross-fading them.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // True when the previous state was idle. A drag that interrupts a fling (settling to
            // dragging) is therefore not treated as a new interaction.
            private boolean scrollSettled = true;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {


                // A drag that starts from rest pauses the presenter with the current visible range
                // and stops its auto refresh. The next idle state resumes it further down.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && scrollSettled) {
                    lastInteractionTime = System.currentTimeMillis();

                    if (cityPresenter != null) {
                        cityPresenter.onPaused(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                        cityPresenter.stopAutoRefresh();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Once the first item is fully visible again, the collapsed app bar is
                    // re-expanded with animation.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        appBarLayout.setExpanded(true, true);
                    }

                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // -1 means no item is laid out. Returning here skips tracking, paging, the
                    // presenter resume and the scrollSettled update below.
                    if (-1 == firstVisibleItem || -1 == lastVisibleItem) {
                        return;
                    }

                    if (HomeIdenticalCityView.this.pvTracker != null) {
                        HomeIdenticalCityView.this.pvTracker.showNow();
                    }

                    exposureTracker.onScrollIdle();

                    // At the bottom when the last visible position is the final adapter index. For
                    // example, with 20 items, last visible position 19 counts as the bottom.
                    boolean isBottom = (newState == RecyclerView.SCROLL_STATE_IDLE) &&
                            (recyclerView.getAdapter() != null) &&
                            (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1);

                    // Paging also requires the presenter to report more data and the adapter to
                    // already hold data. Without those conditions, the first page would be
                    // requested as a next page.
                    if (isBottom && cityPresenter.hasMore() && !loading) {
                        // 滑动到底部，加载下一页数据
                        if (cardAdapter == null) return;
                        if ( CollectionUtils.isEmpty(cardAdapter.getData())) {
                            return;
                        }
                        loading = true;
                        // Passes the presenter's current offset and true. Pull refresh instead
                        // passes mode 4 with offset 0 and false, and tab reload passes mode 0 with
                        // all zeros.
                        cityPresenter.loadPage(2, lastVisibleItem, cityPresenter.getOffset(), true, 0);
                    }


                    // Runs on every idle state that has visible items, balancing the onPaused call
                    // made when the drag began.
                    cityPresenter.onResumed();
                }

                scrollSettled = (RecyclerView.SCROLL_STATE_IDLE == newState);
            }


        });
    }

    /**
     * Applies notch padding to the error banner first. Inside MainActivity, it hides the title
     * bar, sets a 49 dp bottom margin on the first child and an 84 dp top margin on the refresh
     * layout. Inside DistrictRankingActivity, it pushes the title bar down by 0.8 of the
     * status-bar height; for example, a 60 px status bar gives 48 px. Any other host is left
     * unchanged.
     */
    private void adjustTopMargins() {
        NotchUtil.adjustPaddingForNotch((Activity) getContext(), findViewById(R.id.network_error_flyt));
        if (getContext() instanceof MainActivity) {
            findViewById(R.id.main_hall_titleview).setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) this.getChildAt(0).getLayoutParams()).bottomMargin = DensityUtils.dpToPx(getContext(), 49);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.pull_refresh).getLayoutParams()).topMargin = DensityUtils.dpToPx(getContext(), 84);

        } else if (getContext() instanceof DistrictRankingActivity) {
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.main_hall_titleview).getLayoutParams()).topMargin = (int) (StatusBarUtil.getStatusBarHeight(getContext()) * 0.8);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.pull_refresh).getLayoutParams();
            // Adds to the existing layout margin instead of replacing it, then truncates the sum.
            // For example, 10 + 63 × 0.8 = 60.4 becomes 60.
            layoutParams.topMargin = (int) (layoutParams.topMargin + StatusBarUtil.getStatusBarHeight(getContext()) * 0.8);
        }
    }

    /**
     * Does nothing inside MainActivity, where the title bar is hidden. An empty title keeps the
     * previous text. Otherwise it shows the title with a triangle icon on the right, 6 dp from the
     * text.
     */
    private void setupTitle(String tabTitle) {
        if (getContext() instanceof MainActivity) {
            return;
        }

        if (!TextUtils.isEmpty(tabTitle)) {
            titleText.setText(tabTitle);
            titleText.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 6));
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hall_top_triangle_icon, 0);
        }
    }

    /**
     * Saves the current city as "<tabKey>_<tabTitle>" only when both parts are non-empty, then
     * opens the area picker if the context is an Activity. The tracking event is sent in every
     * case.
     */
    private void onTitleClick(View view) {

        if (!TextUtils.isEmpty(tabKey) && !TextUtils.isEmpty(tabTitle)) {
            PreferenceStore.StringPreference preference = PreferenceStore.of("roam_recent_select_city_key", "");
            preference.set(tabKey + "_" + tabTitle);
        }

        if (getContext() instanceof Activity) {
            Intent intent = new Intent(getContext(), RecentChoiceAreaActivity.class);
            ActivityLauncher.startActivity(this.getContext(), intent);
        }
        TrackDispatcher.track(new TrackHallCityPosition());
    }

    private void setupPreview() {
        this.previewController = new PreviewHelper2(getContext(), this.tabKey, "hall_global_hot");
        previewController.attach(recyclerView, new PreviewHelper2.PreviewHost() {
            @Override
            protected Optional<HomeRecCard> getCardAt(int position) {
                // Negative positions (such as no position found) give an empty result instead of
                // reaching the adapter.
                if (position < 0) {
                    return Optional.ofNullable(null);
                }
                HomeRecCard homeRecCard = cardAdapter.getCard(position);
                if (homeRecCard != null && homeRecCard.data != null) {
                    // For public_live cards with channel cards, copies the first channel card into
                    // live_info, so the preview finds a stream. This changes the card object the
                    // adapter holds.
                    if ("public_live".equals(homeRecCard.data.redirect_type) && homeRecCard.data.channel != null && !CollectionUtils.isEmpty(homeRecCard.data.channel.cards)) {
                        homeRecCard.data.live_info = homeRecCard.data.channel.cards.get(0);
                    }
                }
                return Optional.ofNullable(homeRecCard);
            }

            @Override
            protected ViewGroup getContainer() {
                // The preview is placed in the RecyclerView's parent. Null is returned while the
                // RecyclerView is detached from any parent.
                if (recyclerView.getParent() != null) {
                    return (ViewGroup) recyclerView.getParent();
                }
                return null;
            }
        });
    }

    /**
     * Only the two modes checked here change the banner. Any other network mode leaves its current
     * visibility unchanged.
     */
    private void updateNetworkState() {
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            if (networkErrorView.getVisibility() == View.GONE) {
                networkErrorView.setVisibility(View.VISIBLE);
            }
        } else if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
            networkErrorView.setVisibility(View.GONE);
        }
    }


    /**
     * EventBus delivers this on the main thread, and only between onAttachedToWindow and
     * onDetachedFromWindow, when the view is registered.
     */
    public void onEventMainThread(NetworkChangeEvent event) {
        updateNetworkState();
    }


    /*** setup pull to refresh ***/
    private void setupPullRefresh() {
        this.pullRefresh = (InkePullToRefresh) findViewById(R.id.pull_refresh);
        HallPullRefreshHeaderView headerView = new HallPullRefreshHeaderView(getContext());
        pullRefresh.setHeaderView(headerView);
        pullRefresh.addPtrUIHandler(headerView);
        pullRefresh.setPtrHandler(new RefreshCheckHandler(this.pullRefresh, 0) {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when the RecyclerView itself cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A second refresh within 1000 ms of the last one does not load. It stops
                // refreshing, and the timestamp is left unchanged. The abs() also treats a clock
                // moved backwards by less than a second as a recent refresh.
                if (-1 != lastRefreshTime && (Math.abs(System.currentTimeMillis() - lastRefreshTime) < 1000)) {
                    pullRefresh.stopRefreshing();
                    return;
                }
                // The timestamp is recorded only for pulls that actually load, so the one-second
                // window counts from the last real refresh.
                lastRefreshTime = System.currentTimeMillis();

                loading = true;
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Mode 4 reloads from offset 0. setDataList then replaces the whole list and
                // clears loading.
                cityPresenter.loadPage(4, lastVisibleItem, 0, false, 0);
            }
        });

        // Found here rather than in initViews, so dispatchTouchEvent treats touches as plain until
        // pull-to-refresh is set up.
        recycleContainer = findViewById(R.id.recylceview_flyt);
    }

    private View recycleContainer;

    /**
     * Touches on the title bar are dispatched normally. Otherwise a copy of the event is shifted
     * into recycleContainer's coordinates by subtracting the left and top of root, refresh layout
     * and container. For example, with offsets 0, 84 and 0, a touch at y=300 arrives at y=216. The
     * container sees the copy first, and super only runs if the container returns true, because &&
     * short-circuits.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ViewHitTester.isViewTouched(titleView, ev)) {
            return super.dispatchTouchEvent(ev);
        }
        if (rootView != null && pullRefresh != null && recycleContainer != null) {
            MotionEvent event = MotionEvent.obtainNoHistory(ev);
            float translateX = -(rootView.getLeft() + pullRefresh.getLeft() + recycleContainer.getLeft());
            float translateY = -(rootView.getTop() + pullRefresh.getTop() + recycleContainer.getTop());
            event.offsetLocation(translateX, translateY);
            return recycleContainer.dispatchTouchEvent(event) && super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Chooses the width by adapter view type. Types Integer.MIN_VALUE, 6, 7, 15 and 16 span both
     * columns; any other type takes one. Before the adapter exists, every position is one span.
     */
    private int getSpanSize(int position) {
        if (this.cardAdapter == null) {
            return 1;
        }
        int pos = cardAdapter.getItemViewType(position);
        switch (pos) {
            case Integer.MIN_VALUE:
            case 6:
            case 7:
            case 15:
            case 16:
                return 2;
            default:
                return 1;
        }
    }


    /**
     * Ignored once detached. Otherwise it jumps to the top and reloads in mode 0 from offset 0
     * before the base class handles the reload.
     */
    @Override
    public void onTabReload() {
        if (detached) {
            return;
        }

        if (null != recyclerView) {
            recyclerView.scrollToPosition(0);
        }

        if (null != cityPresenter) {
            this.loading = true;
            cityPresenter.loadPage(0, 0, 0, false, 0);
        }

        super.onTabReload();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the pull-to-refresh widget on every attach, not only the first.
        refresh();
        // Guarded with isRegistered because EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here stops city, network and tab events for a detached view. The skinners
        // and preview helper are released at the same point.
        super.onDetachedFromWindow();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (null != this.skinController) {
            this.skinController.release();
        }
        if (null != this.headerSkinHelper) {
            this.headerSkinHelper.release();
        }

        if (null != previewController) {
            previewController.onDestroy();
        }
    }


    /**
     * Needs both key and name. It updates the fields and the presenter, scrolls to the top (which
     * also stops the refresh spinner) and saves the city to last_province. Unlike the confirm
     * handler, it does not call presenter.refresh itself.
     */
    public void onEventMainThread(HallIdenticalCityChangeEvent event) {
        if (event == null) {
            return;
        }

        if (TextUtils.isEmpty(event.tab_key) || TextUtils.isEmpty(event.cityName)) {
            return;
        }

        loading = true;
        tabKey = event.tab_key;
        tabTitle = event.cityName;
        cityPresenter.setProvince(event.tab_key);
        cityPresenter.setTabKey(event.cityName);

        setupTitle(tabTitle);

        scrollToTop();
        // The value is stored as "<tabKey>_<tabTitle>", and that same format is written by
        // applyCityTab and by the TabListEvent handler.
        PreferenceStore.StringPreference preference = PreferenceStore.of("last_province", "");
        preference.set(tabKey + "_" + tabTitle);
    }

    /**
     * Same validation and field updates as the city-change handler. It then calls
     * setRefreshing(false), which scrolls up, expands the app bar and asks the presenter to
     * refresh. It does not write last_province; the TabListEvent handler does that after calling
     * it.
     */
    public void onEventMainThread(ConfirmChangeLocationEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.tab_key) || TextUtils.isEmpty(event.cityName)) {
            return;
        }

        loading = true;
        tabKey = event.tab_key;
        tabTitle = event.cityName;
        cityPresenter.setProvince(event.tab_key);
        cityPresenter.setTabKey(event.cityName);

        setupTitle(tabTitle);

        setRefreshing(false);
    }

    /**
     * Each resume rewrites the singleton CityTabStore, so it matches this view's city, and
     * restarts the interaction timer before any early return.
     */
    @Override
    public void onTabResume() {
        super.onTabResume();

        CityTabStore.getInstance().setTabKey(tabTitle);
        CityTabStore.getInstance().setProvince(tabKey);
        lastInteractionTime = System.currentTimeMillis();

        if (null == recyclerView || null == layoutManager) {
            return;
        }

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (null != pvTracker) {
            pvTracker.onResume();
        }
        // Consumes a pending skip. Only the tracker resume above has run for this pass.
        if (!skipResumeRefresh) {
            skipResumeRefresh = true;
            return;
        }
        // Only position 0 continues to exposure tracking, presenter resume and location checks.
        if (0 != this.tabPosition) {
            return;
        }

        isVisible = true;
        exposureTracker.onScrollIdle();
        if (null != cityPresenter) {
            // The visible range is reported on later resumes only. The first resume goes straight
            // to onResumed.
            if (resumedOnce) {
                cityPresenter.trackVisibleRange(firstVisibleItem, lastVisibleItem);
            }
            cityPresenter.onResumed();
        }

        // Location is requested once, on the first full resume. Later updates reach
        // locationListener.
        if (!resumedOnce) {
            startLocating();
        }
        this.resumedOnce = true;

        // Runs on every full resume, using whatever location was last obtained.
        checkLocationChange();

        if (null != previewController) {
            previewController.onResume();
        }
    }

    /**
     * Prompts at most once per new address. The address must be non-empty, location must be
     * available, and the address must differ from the stored last_location. The stored value is
     * updated at once. Then, if the address does not contain tabTitle and the decision flag is
     * still true, the main tabs are fetched. The dialog is shown only when no main tab has this
     * view's title.
     */
    protected void checkLocationChange() {
        // Captured once; the dialog text and the switch both use this object.
        LocationInfo locationInfo = LocationManager.getInstance().getLastLocation();

        String lastLocation = LocationManager.getInstance().getLastLocation().address;

        PreferenceStore.StringPreference lastLocationPrefs = PreferenceStore.of("last_location", "");

        final PreferenceStore.BooleanPreference lastChangeProvinceDecision = PreferenceStore.of("last_change_province_decision", true);

        if (TextUtils.isEmpty(lastLocation)) {
            return;
        }

        if (!LocationManager.getInstance().isLocationAvailable())
            return;
        // Storing the address before the checks below means the same address never prompts twice,
        // even when no dialog was shown.
        if (!TextUtils.equals(lastLocationPrefs.get(), lastLocation)) {
            lastLocationPrefs.set(lastLocation);

            // A plain substring test. For example, an address containing the text of tabTitle
            // anywhere counts as already being in that city.
            if (lastLocation.contains(tabTitle))
                return;

            // only offer switching when the current city is not one of the main tabs
            if (lastChangeProvinceDecision.get())
                MainTabManager.getInstance().requestMainTab().observeOn(AndroidSchedulers.mainThread()).filter(new Func1<HttpResponse2<MainTabModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<MainTabModel> mainTabModelHttpResponse2) {
                        // Rejects the response when any main tab title equals tabTitle. An empty
                        // tab list lets it through.
                        ArrayList<TabCategory> tabs = mainTabModelHttpResponse2.getResultEntity().getTabs();
                        for (int i = 0; i < tabs.size(); ++i) {
                            if (TextUtils.equals(tabs.get(i).getTab_title(), tabTitle)) {
                                return false;
                            }
                        }
                        return true;
                    }
                }).subscribe(new Action1<HttpResponse2<MainTabModel>>() {
                    @Override
                    public void call(HttpResponse2<MainTabModel> mainTabModelHttpResponse2) {
                        // Cleared before the dialog appears, so cancelling leaves it false and
                        // suppresses later prompts. Only a confirm sets it back to true.
                        lastChangeProvinceDecision.set(false);
                        DialogHelper.createTwoButton(getContext(), "定位到您当前在\"" + locationInfo.city + "\"\n是否切换至该地区继续查看", "取消", "切换", new InkeDialogTwoButton.ClickListener() {
                            @Override
                            public void onCancel(InkeDialogTwoButton dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(InkeDialogTwoButton dialog) {
                                dialog.dismiss();
                                lastChangeProvinceDecision.set(true);
                                // Inside MainActivity, the switch is delegated to the
                                // LocationGuideEvent handler, which reloads the main tabs.
                                // Elsewhere, the city tab for the location is loaded directly.
                                if (getContext() instanceof MainActivity) {
                                    EventBus.getDefault().post(new LocationGuideEvent());
                                } else {
                                    switchToLocation(locationInfo);
                                }
                            }
                        });
                    }
                }, Iterables.printStackTraceAction());
        }

    }

    /**
     * For each tab with non-empty id, title and key whose id is "province" (any case), applies it
     * through the confirm handler and then saves it to last_province. If several tabs match, each
     * is applied in turn, and the last one remains.
     */
    public void onEventMainThread(TabListEvent event) {
        if (CollectionUtils.isEmpty(event.tabs))
            return;

        for (TabCategory tab : event.tabs) {
            if (TextUtils.isEmpty(tab.getTab_id()) || TextUtils.isEmpty(tab.getTab_title()) || TextUtils.isEmpty(tab.getTab_key()))
                continue;

            if (tab.getTab_id().equalsIgnoreCase("province")) {
                ConfirmChangeLocationEvent changeRecommEvent = new ConfirmChangeLocationEvent(tab.getTab_title(), tab.getTab_key());
                onEventMainThread(changeRecommEvent);
                PreferenceStore.StringPreference preference = PreferenceStore.of("last_province", "");
                // Reads the fields the handler call just assigned, keeping the
                // "<tabKey>_<tabTitle>" format used elsewhere.
                preference.set(tabKey + "_" + tabTitle);
            }
        }
    }

    /**
     * Success and failure are handled the same way. If the tab is showing, the location change is
     * rechecked; then the location is reported.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationSuccess(LocationInfo location) {
            if (isTabShowing()) {
                checkLocationChange();
            }
            LocationReporter.reportLocation();
            IKLog.verbose(HomeIdenticalCityView.class.getSimpleName() + " IKLocation success!");
        }

        @Override
        public void onLocationFailed(int errCode, String errMsg) {
            if (isTabShowing()) {
                checkLocationChange();
            }
            LocationReporter.reportLocation();
            IKLog.verbose(HomeIdenticalCityView.class.getSimpleName() + " IKLocation success!");
        }

    };

    /**
     * Looks up the city tab for the located province, city and district. Success applies it as the
     * current tab; any error shows a toast.
     */
    private void switchToLocation(LocationInfo locationInfo) {
        cityPresenter.loadCityTab(locationInfo.province, locationInfo.city, locationInfo.district)
                .subscribe(this::applyCityTab, HomeIdenticalCityView::showSwitchError);
    }

    /**
     * The error details are not used; every failure shows the same message.
     */
    private static void showSwitchError(Throwable e) {
        ToastUtils.show("切换失败");
    }

    private void applyCityTab(CityTabModel cityTabModel) {
        // Note the crossed fields: tabKey comes from the tab key and tabTitle from getProvince.
        // The presenter then receives province=tabKey and tabKey=tabTitle, matching initViews.
        this.tabKey = cityTabModel.tabs.getTab_key();
        this.tabTitle = cityTabModel.tabs.getProvince();

        setupTitle(tabTitle);

        // Marks loading and scrolls to the top but starts no load here, unlike the confirm
        // handler.
        this.loading = true;
        cityPresenter.setProvince(tabKey);
        cityPresenter.setTabKey(tabTitle);
        scrollToTop();
        PreferenceStore.StringPreference preference = PreferenceStore.of("last_province", "");
        preference.set(tabKey + "_" + tabTitle);
    }


    /**
     * Reports the visible range to the presenter, stops auto refresh and pauses the trackers, as
     * when a drag starts. exposureTracker is put into its scrolling state until the next resume or
     * idle.
     */
    @Override
    public void onTabPause() {
        super.onTabPause();
        isVisible = false;
        if (null != cityPresenter) {
            cityPresenter.onPaused(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
            cityPresenter.stopAutoRefresh();
        }
        if (null != pvTracker) {
            pvTracker.onPause();
        }
        if (null != previewController) {
            previewController.onPause();
        }
        exposureTracker.onScrolling();
    }


    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // The arc header is hidden with the empty view and shown again with content. setDataList
        // re-shows it for a single-global-card result.
        headerView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        super.showContent();
        headerView.setVisibility(View.VISIBLE);
    }


    /**
     * If a permission check is required, it locates when permission is held. Without permission it
     * requests it (request code 100), but only for a logged-in user. Otherwise, where runtime
     * permissions apply, it locates if permission index 0 or 1 is granted, and on other platforms
     * it locates directly. Any exception in that branch is printed and ignored.
     */
    private void startLocating() {
        if (PermissionHelper.isPermissionCheckRequired()) {
            if (PermissionHelper.hasLocationPermission()) {
                doStartLocating();
            } else {
                LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                if (loginService.isLogin()) {
                    String[] permsMap = PermissionHelper.locationPermissions;
                    com.quavatro.cyvozo.base.utils.permission.PermissionHelper.requestPermissions(getContext(), AppContext.getString(R.string.apply_for_permission), 100, permsMap);
                }
            }
        } else {
            try {
                if (AndroidSettings.needsRuntimePermission) {
                    if (PermissionHelper.checkPermission(0) == PackageManager.PERMISSION_GRANTED ||
                            PermissionHelper.checkPermission(1) == PackageManager.PERMISSION_GRANTED) {
                        doStartLocating();
                    }
                } else {
                    doStartLocating();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Locates without any permission check.
     */
    public void onEventMainThread(LocationStatusEvent event) {
        doStartLocating();
    }

    private void doStartLocating() {
        // The class name is the tag, and all results go to the single locationListener.
        LocationManager.getInstance().requestLocation(HomeIdenticalCityView.class.getSimpleName(), locationListener);
    }

    /**
     * Adds 3 dp on the left and right and 6 dp at the bottom of each card. At density 3.0 that is
     * 9 px on each side and 18 px below.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        ItemSpacingDecoration(Context context) {
            this.spacing = DensityUtils.dpToPx(context, 3);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if ( HomeIdenticalCityView.this.cardAdapter == null) {
                return;
            }

            int position = parent.getChildAdapterPosition(view);
            // Items that are being removed report a negative position and get no spacing.
            if (position < 0) {
                return;
            } else if (position > HomeIdenticalCityView.this.cardAdapter.getItemCount()) {
                return;
            }
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing * 2;

        }
    }

    /**
     * Replaces the list. Non-empty results go through replaceCards; empty or null results clear
     * the adapter's data in place. No cards shows the empty view. A single card with a non-empty
     * globalList also shows the empty view, but keeps the header visible. Anything else shows
     * content.
     */
    @Override
    public void setDataList(ArrayList<HomeRecCard> cards) {
        hideLoading();
        loading = false;
        if (!CollectionUtils.isEmpty(cards)) {
            replaceCards(cards);
        } else {
            cardAdapter.getData().clear();
            cardAdapter.notifyDataSetChangedWithListener();
        }


        if (CollectionUtils.isEmpty(cards)) {
            showEmptyView();
        } else if (cards.size() == 1 && !CollectionUtils.isEmpty(cards.get(0).globalList)) {
            showEmptyView();
            headerView.setVisibility(View.VISIBLE);
            if (null != this.emptyView) {
                ViewGroup.LayoutParams layoutParams = this.emptyView.getLayoutParams();
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
                    float marginDP = AndroidUnit.DP.toPx(50);
                    if (lp.topMargin != marginDP) {
                        lp.topMargin = (int) marginDP;
                        this.emptyView.setLayoutParams(lp);
                    }
                }
            }
        } else {
            showContent();
        }
    }


    /**
     * Appends a page. Incoming cards whose live_info id already appears in this.cards are removed
     * from the caller's list before appending. For example, existing ids {a, b} and incoming {b,
     * c} append only c. Incoming cards without a live id are always kept.
     */
    @Override
    public void showData(ArrayList<HomeRecCard> value) {
        this.loading = false;
        if (CollectionUtils.isEmpty(value)) {
            return;
        }
        ArrayList<HomeRecCard> localCards = this.cards;
        ArrayList<HomeRecCard> items = new ArrayList<>();
        for (HomeRecCard item : localCards) {
            if (item.data != null && item.data.live_info != null && !TextUtils.isEmpty(item.data.live_info.id)) {
                for (HomeRecCard data : value) {
                    if (data.data != null
                            && data.data.live_info != null
                            && !TextUtils.isEmpty(data.data.live_info.id)
                            && item.data.live_info.id.equals(data.data.live_info.id)) {
                        items.add(data);
                    }
                }
            }
        }
        value.removeAll(items);
        cardAdapter.addAll(value);
    }

    @Override
    public void setLoadingState(boolean b) {
        // Lets the presenter clear or set the paging guard without delivering data.
        this.loading = b;
    }

    /**
     * Both branches scroll to the top and expand the app bar. True only stops the spinner; false
     * asks the presenter to refresh. appBarLayout must already be assigned.
     */
    @Override
    public void setRefreshing(boolean b) {
        if (null != this.recyclerView) {
            this.recyclerView.scrollToPosition(0);
        }
        this.appBarLayout.setExpanded(true);
        if (b) {
            if (null != this.pullRefresh) {
                this.pullRefresh.stopRefreshing();
            }
        } else {
            cityPresenter.refresh();
        }
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            // The full-screen loader appears only when no cards are shown, so refreshing an
            // existing list keeps it visible.
            if (this.cardAdapter == null || this.cardAdapter.getItemCount() == 0) {
                loadingView.show();
            }
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * Nothing happens without a global card from the presenter. On a long screen, the first
     * occurrence of that card (compared with equals) is removed from the shared list. For example,
     * [g, c1, c2] becomes [c1, c2]. On other screens it is inserted at index 0 unless the first
     * card already has a globalList.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final HomeRecCard globalCard = cityPresenter.getGlobalCard();
        if (globalCard == null) {

            return;
        }

        if (ScreenLayoutUtil.isLongScreen()) {
            if (CollectionUtils.isEmpty(this.cards)) {
                return;
            }

            final int firstGlobalCardIndex = this.cards.indexOf(globalCard);
            if (firstGlobalCardIndex == -1) {
                return;
            }
            this.cards.remove(firstGlobalCardIndex);
            this.cardAdapter.notifyDataSetChanged();
        } else {
            // not long screen
            // 非长屏，检查是否已经存在global card，是则不处理，不是则顶部添加global card

            if (!CollectionUtils.isEmpty(this.cards)) {
                final HomeRecCard first = this.cards.get(0);
                if (first != null && !CollectionUtils.isEmpty(first.globalList)) {
                    return;
                }
            }

            this.cards.add(0, globalCard);
            this.cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refills the shared list in place, so the adapter and exposureTracker keep the same instance.
     * Only the first card that has data gets score 0. After notifying the adapter, it recomputes
     * exposure and requests a preview for the new list.
     */
    private void replaceCards(ArrayList<HomeRecCard> value) {
        this.cards.clear();
        this.cards.addAll(value);
        this.cardAdapter.setData(this.cards);
        if (!CollectionUtils.isEmpty(this.cards)) {
            for (HomeRecCard card : this.cards) {
                if (card.data != null) {
                    card.data.score = 0;
                    IKLog.verbose("HomeIdenticalCityView" + card.data.score);
                    break;
                }
            }
        }
        this.cardAdapter.notifyDataSetChangedWithListener();
        exposureTracker.onScrollIdle();
        if (this.previewController != null) {
            this.previewController.requestPreview();
        }
    }

    @Override
    public void refresh() {
        if (this.pullRefresh != null) {
            this.pullRefresh.startRefreshing();
        }
    }

    @Override
    public void scrollToTop() {
        // With no RecyclerView this does nothing at all, not even expanding the app bar.
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
            this.appBarLayout.setExpanded(true);
            if (this.pullRefresh != null) {
                this.pullRefresh.stopRefreshing();
            }
        }
    }

    public void onEventMainThread(TabCheckedEvent event) {
        // Ignored only when both keys are present and differ ignoring case. A null key on either
        // side applies the event.
        if (this.tabKey != null && event.tabKey != null && !this.tabKey.equalsIgnoreCase(event.tabKey)) {
            return;
        }
        if (this.pullRefresh != null) {
            this.pullRefresh.setPullRefreshEnable(event.checked);
        }
    }

    /**
     * For every card whose cover style is 1 or 2 and whose live_info has a stream address with
     * optimal equal to 0, asks FastServerSelector to preload that stream. Any exception, including
     * a failed cast of the adapter data, is printed and ignored.
     */
    @Override
    public void onListSizeChanged(int newSize) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onListSizeChanged:size:%s ", newSize);
        }
        if (newSize > 0) {
            try {
                ArrayList<HomeRecCard> homeRecCards = (ArrayList<HomeRecCard>) this.cardAdapter.getData();
                if (homeRecCards != null) {
                    for (HomeRecCard homeRecCard : homeRecCards) {
                        if (homeRecCard != null && homeRecCard.cover != null) {
                            int style = homeRecCard.cover.style;
                            if (style == 1 || style == 2) {
                                if (homeRecCard.data != null && homeRecCard.data.live_info != null) {
                                    LiveModel liveModel = homeRecCard.data.live_info;
                                    if (!TextUtils.isEmpty(liveModel.stream_addr) && liveModel.optimal == 0) {
                                        FastServerSelector.getInstance().preloadLiveStream(liveModel.stream_addr);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects the visible cards that have a cover and reports them with the time since the last
     * interaction. For example, positions 3 to 6 visible and a drag 2500 ms ago report up to four
     * cards with duration 2500. Nothing is reported when the adapter is empty, no position is
     * visible or no card qualifies.
     */
    public void refreshCards() {
        if (recyclerView == null || layoutManager == null) {
            return;
        }

        if (cardAdapter == null || cardAdapter.getItemCount() == 0) {
            return;
        }

        ArrayList<HomeRecCard> cards1 = new ArrayList<>();

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        if ( firstVisible < 0) return;

        for (int i = firstVisible; i <= lastVisible; i++) {
            HomeRecCard homeRecCard = cardAdapter.getCard(i);
            if (homeRecCard != null && homeRecCard.cover != null) {
                cards1.add(homeRecCard);
            }
        }

        long dur = System.currentTimeMillis() - lastInteractionTime;

        if (cards1.size() == 0) {
            return;
        }

        HallTrackReporter.reportRecCardShow(cards1, dur, tabKey, "0");
    }

    /**
     * The index decides whether onTabResume does its full work; only 0 does.
     */
    public void onEventMainThread(HallIndexEvent event) {
        if (event != null)
            this.tabPosition = event.index;
    }


    /**
     * Posted by the location dialog's confirm inside MainActivity. There it reloads the main tabs;
     * in any other host it switches straight to the last known location.
     */
    public void onEventMainThread(LocationGuideEvent event) {

        if (getContext() instanceof MainActivity) {
            MainTabManager.getInstance().loadTabs("", true);
        } else {
            switchToLocation(LocationManager.getInstance().getLastLocation());
        }
    }

}
