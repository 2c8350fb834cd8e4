package com.quavatro.cyvozo.business.social.tab.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.element.pv.ElementPVView;
import com.quavatro.cyvozo.business.hall.config.NotchUtil;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.channel.view.DefaultSubTabKeySetter;
import com.quavatro.cyvozo.business.recommend.view.widget.HallPartyPullRefreshHeaderView;
import com.quavatro.cyvozo.business.recommend.view.widget.PartyPullToRefresh;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.same.city.view.AnimateEmptyView;
import com.quavatro.cyvozo.business.social.tab.AppBarStateChangeListener;
import com.quavatro.cyvozo.business.social.tab.HomieItemAnimator;
import com.quavatro.cyvozo.business.social.tab.HomieTabView;
import com.quavatro.cyvozo.business.social.tab.adapter.HomieBroadcastAdapter;
import com.quavatro.cyvozo.business.social.tab.adapter.HomieTabPagerAdapter;
import com.quavatro.cyvozo.business.social.tab.event.PermissionGrantedEvent;
import com.quavatro.cyvozo.business.social.tab.event.RequestPermissionEvent;
import com.quavatro.cyvozo.business.social.tab.presenter.HomiePresenter;
import com.quavatro.cyvozo.business.sub.tab.view.TabLayoutPagerBinder;
import com.quavatro.cyvozo.base.ui.viewpager.FixScrollViewPager;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.prelive.RoomStatusResult;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFreindTab;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallSocialCreate;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as the presenter's view through HomieTabView and as a size listener that swaps the empty
 * view in and out.
 */
public class HomeHallHomieView extends BaseTabView implements View.OnClickListener, BaseRecyclerAdapter.OnListSizeChangedListener, ElementPVView, DefaultSubTabKeySetter, HomieTabView {
    private PartyPullToRefresh pullRefresh;
    private AppBarLayout appBarLayout;
    private FlingSpeedRecycleView broadcastRecyclerView;
    private ViewGroup broadcastContainer;
    /**
     * Queue of broadcast cards not yet shown; updateBroadcastView moves the first broadcastLimit
     * of them into the adapter and rotateBroadcast takes the rest one at a time from the front.
     */
    private ArrayList<HomeRecCard> broadcastCards = new ArrayList<>();
    /**
     * Sub tab descriptors in pager order, so a page position indexes the matching card.
     */
    private List<HomeRecCard> tabCards = new ArrayList<>();
    /**
     * Cards for the sub page named by pendingSource, gathered from the tab half of a full-page
     * answer and held until the broadcast half arrives.
     */
    private ArrayList<HomeRecCard> subPageCards = new ArrayList<>();
    private HomieBroadcastAdapter broadcastAdapter;
    private TabLayout tabLayout;
    private View networkErrorView;
    private TextView titleView;
    private View openPartyButton;
    private HomiePresenter presenter;
    private HomieTabPagerAdapter pagerAdapter;
    private FixScrollViewPager viewPager;
    /**
     * Key of the selected sub tab; stays empty until buildTabs finds a card marked "yes" or the
     * pager selects a page.
     */
    private String currentTabKey = "";
    /**
     * Static, so the value is shared by every instance of this view.
     */
    private static int pageSize = 48;
    /**
     * Static and never assigned in this class, so every request passes 0.
     */
    private static int pageIndex;
    private int currentPage = 0;
    private String tabKey;
    /**
     * Time of the last request in milliseconds; -1 means none yet, and the 1-second checks are
     * skipped until a request has been made.
     */
    private long lastRefreshTime = -1;
    private AnimateEmptyView emptyView;
    private InkeLoadingView loadingView;
    private Subscription timerSubscription;
    /**
     * Starts at 0, so the first top-up check in rotateBroadcast always passes its 5-second test.
     */
    private long lastBroadcastTime = 0;
    /**
     * Number of broadcast rows shown at once; replaced by homie_bbs_len from a config card, and
     * since it is static the new value holds for every instance.
     */
    private static int broadcastLimit = 3;
    /**
     * Null until the first app bar state change; canRunTimer treats null as not collapsed.
     */
    private AppBarStateChangeListener.State currentState;
    private MarqueeView marqueeView;
    private String tabTitle;
    private Drawable titleBarDrawable;
    private View topBgImage;
    private View titleBar;
    private boolean firstLoad = true;
    /**
     * Cleared once a tab marked "yes" has been selected, so later rebuilds of the tabs keep the
     * page the user is on.
     */
    private boolean needSelectDefault = true;
    private ImageView pullRefreshImage;
    private AnimationDrawable pullAnimation;
    /**
     * Read by canRunTimer, so it must be updated before startTimer is called.
     */
    private boolean resumed = false;
    private boolean broadcastPending = false;
    private boolean tabPending = false;
    /**
     * Source key of the sub page whose data waits in subPageCards.
     */
    private String pendingSource = "";
    /**
     * Fallback page key used when no page matches pendingSource.
     */
    private String defaultSubTabKey;

    public HomeHallHomieView(Context context) {
        super(context);
    }

    public HomeHallHomieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.main_hall_homie_view);
        setBackgroundColor(getResources().getColor(R.color.inke_color_12));
        // Must run before the presenter, the marquee and the adapters are set up, since they all
        // take tabKey.
        readExtras();
        presenter = new HomiePresenter(this, this);
        presenter.setPresenterEvent(new HomiePresenter.RefreshListener() {
            @Override
            public void onRefresh() {
                // A presenter refresh triggers a full-page request only while the presenter
                // reports itself enabled.
                if (presenter.getEnabled()) {
                    requestData(78);
                }
            }
        });
        findViewById(R.id.iv_homie_back).setOnClickListener(view -> onBackClick(view));
        this.titleView = (TextView) findViewById(R.id.tv_homie_title);

        this.openPartyButton = findViewById(R.id.open_party);
        this.openPartyButton.setOnClickListener(this);

        // tabTitle comes from the extras and is null when they were missing.
        this.titleView.setText(this.tabTitle);
        this.networkErrorView = findViewById(R.id.homie_network_error);
        this.tabLayout = (TabLayout) findViewById(R.id.homie_tab_layout);

        this.viewPager = (FixScrollViewPager) findViewById(R.id.homie_view_pager);
        this.pullRefresh = (PartyPullToRefresh) findViewById(R.id.homie_pull_refresh);
        this.appBarLayout = (AppBarLayout) findViewById(R.id.homie_appbar);
        this.broadcastRecyclerView = (FlingSpeedRecycleView) findViewById(R.id.homie_top_recycler_view);
        this.marqueeView = (MarqueeView) findViewById(R.id.homie_small_broadcast);
        this.loadingView = (InkeLoadingView) findViewById(R.id.homie_loading);
        this.broadcastContainer = (ViewGroup) findViewById(R.id.broadcast_container);
        this.topBgImage = findViewById(R.id.top_bg_image);
        this.titleBar = findViewById(R.id.title_bar);
        this.titleBar.setOnClickListener(this);
        this.marqueeView.setBaseData("party_broadcast", tabKey);

        this.pagerAdapter = new HomieTabPagerAdapter(getContext());
        // The presenter is passed as listener so sub pages can report back to it.
        this.pagerAdapter.setSourceAndListener(tabKey, presenter);
        this.viewPager.setAdapter(this.pagerAdapter);

        pullRefreshImage = (ImageView) findViewById(R.id.loading_image);

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page selection updates currentPage and currentTabKey, tracks the tab, resumes
                // the new page, decides on the marquee and then asks for that page's data.
                currentPage = position;
                if (!CollectionUtils.isEmpty(tabCards)) {
                    // Relies on tabCards having one entry per pager page, which holds because
                    // applyPendingTabs hands the same list to both the tabs and the pager.
                    if (tabCards.get(currentPage) != null) {
                        currentTabKey = tabCards.get(currentPage).tabkey;
                        trackTab(currentTabKey);
                    }
                }

                // A page the adapter has not yet created is skipped, and so is the data request
                // below.
                if (pagerAdapter == null || pagerAdapter.getTabViewAt(currentPage) == null) {
                    return;
                }

                pagerAdapter.getTabViewAt(currentPage).onTabResume();

                // The marquee belongs to the sub_homie tab only; any other tab hides it.
                for (HomeRecCard subTab : tabCards) {
                    if (currentTabKey.equals(subTab.tabkey)) {
                        if ("sub_homie".equals(subTab.tab_id)) {
                            refreshMarquee();
                        } else {
                            marqueeView.hide();
                        }
                    }
                }
                // 228 asks for sub-page data, which setDataList routes to setSubPageData.
                requestData(228);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 获取上一次切页的时间，如果是连续切换就无效
                if (-1 != lastRefreshTime) {
                    // requestData stamps lastRefreshTime, so a sub-page request made less than a
                    // second ago, for example by the page change listener, suppresses this one.
                    long timeDifference = Math.abs(System.currentTimeMillis() - lastRefreshTime);
                    if (timeDifference < 1000) {
                        return;
                    }
                }
                requestData(228);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Pauses the page being left so that only the selected page is active.
                if (pagerAdapter == null || pagerAdapter.getTabViewAt(tab.getPosition()) == null) {
                    return;
                }
                BaseTabView currentTabView = pagerAdapter.getTabViewAt(tab.getPosition());
                currentTabView.onTabPause();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        TabLayoutPagerBinder.bindPager(tabLayout, viewPager);


        HallPartyPullRefreshHeaderView header = new HallPartyPullRefreshHeaderView(getContext());
        pullRefresh.setHeaderView(header);
        pullRefresh.addPtrUIHandler(header);
        pullRefresh.setPullRefreshEnable(true);
        // The header stays 55dp tall while loading, the same distance at which the scroll listener
        // switches the pull animation on.
        pullRefresh.setOffsetToKeepHeaderWhileLoading(DensityUtils.dpToPx(AppContext.getContext(), 55));
        pullRefresh.setOnScrollListener(new PartyPullToRefresh.ScrollListener() {
            @Override
            public void onScroll(int scrollValue) {
                if (topBgImage != null) {
                    // Parallax: the background moves at 0.7 of the pull, so a 100px pull shifts it
                    // 70px.
                    topBgImage.setTranslationY(scrollValue * 0.7f);
                }
                if (Math.abs(scrollValue) >= DensityUtils.dpToPx(AppContext.getContext(), 55)) {
                    showPullAnimation();
                } else {
                    hidePullAnimation();
                }
            }
        });
        pullRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling starts a refresh only when the current sub page is scrolled to its top;
                // a null view or any other page type allows it.
                BaseTabView tabView = pagerAdapter.getTabViewAt(currentPage);
                if (tabView instanceof HomieSubPageView) {
                    return ((HomieSubPageView) tabView).isAtTop();
                }
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 距上次请求不足 1 秒时不再重复请求
                if (-1 != lastRefreshTime) {
                    // Within a second of the last request this restarts the refresh header through
                    // autoRefresh instead of sending another request.
                    long timeDifference = Math.abs(System.currentTimeMillis() - lastRefreshTime);
                    if (timeDifference < 1000) {
                        startRefresh();
                        return;
                    }
                }
                requestData(78);
            }
        });
        this.appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onOffset(AppBarLayout appBarLayout, int offset) {
                if (topBgImage != null && offset != 0) {
                    topBgImage.setTranslationY(offset * 0.7f);
                }
                // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0).
                pullRefresh.setPullRefreshEnable(offset == 0);
                if (HomeHallHomieView.this.titleBar != null) {
                    if (HomeHallHomieView.this.titleBarDrawable == null) {
                        // Loaded once and reused; onDetachedFromWindow drops it, so it is loaded
                        // again after reattaching.
                        HomeHallHomieView.this.titleBarDrawable = HomeHallHomieView.this.getResources().getDrawable(R.drawable.home_hall_party_titlebar_bg);
                    }
                    // The title bar fades in over the app bar's height less 108dp; with a 400px
                    // range and offset -200, alpha is |-51000 / 400| = 127, and the zero check
                    // prevents a division by zero.
                    int totalHeight = appBarLayout.getHeight() - DensityUtils.dpToPx(AppContext.getContext(), 108);
                    if (totalHeight == 0)
                        return;
                    int alpha = Math.abs(offset * 255 / (totalHeight));
                    HomeHallHomieView.this.titleBarDrawable.setAlpha(alpha);
                    HomeHallHomieView.this.titleBar.setBackground(HomeHallHomieView.this.titleBarDrawable);
                }
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    // currentState is set before refreshMarquee and startTimer because both read
                    // it.
                    currentState = state;
                    refreshMarquee();
                    // Collapsed: the marquee takes over from the broadcast list, so rotation
                    // stops.
                    stopTimer();
                } else {
                    currentState = state;
                    marqueeView.hide();
                    if (state == State.EXPANDED) {
                        // The timer runs only when fully expanded; any in-between state stops it.
                        startTimer();
                    } else {
                        stopTimer();
                    }
                }

            }
        });
        updateNetworkError();

        adjustForNotch();
        // Must run before any data arrives, because buildTabs, refreshMarquee and rotateBroadcast
        // all use broadcastAdapter.
        initBroadcastRecycler();
        if (presenter != null) {
            presenter.requestPartySwitch();
        }
    }

    /**
     * Requires the hosting context to be an Activity, or the cast throws.
     */
    private void onBackClick(View view) {
        ((Activity) getContext()).onBackPressed();
    }

    /**
     * 初始化广播列表
     */
    private void initBroadcastRecycler() {
        this.broadcastAdapter = new HomieBroadcastAdapter(getContext(), "party_broadcast", tabKey);
        // A grid with one span lays the broadcasts out as a single column.
        SafeGridLayoutManager safeGridLayoutManager = new SafeGridLayoutManager(getContext(), 1);
        this.broadcastRecyclerView.setLayoutManager(safeGridLayoutManager);
        this.broadcastRecyclerView.setAdapter(this.broadcastAdapter);

        HomieItemAnimator homieItemAnimator = new HomieItemAnimator();
        // These durations animate the insert at the top and removal at the bottom that
        // rotateBroadcast notifies.
        homieItemAnimator.setAddDuration(350);
        homieItemAnimator.setRemoveDuration(500);
        homieItemAnimator.setMoveDuration(500);

        this.broadcastRecyclerView.setItemAnimator(homieItemAnimator);
    }

    private void readExtras() {
        // Without extras, tabKey and tabTitle stay null.
        Bundle extras = getViewParam().extras;
        if (extras != null) {
            this.tabKey = extras.getString("TAB_KEY");
            this.tabTitle = extras.getString("TAB_TITLE");
        }
    }

    private void adjustForNotch() {
        NotchUtil.adjustPaddingForNotch((Activity) getContext(), findViewById(R.id.homie_network_error_fl));
    }

    private void refreshMarquee() {
        if (canShowMarquee() == false) return;
        // A LinkedHashMap keyed by live id removes duplicates; putting an existing key replaces
        // its card but keeps its first position.
        Map<String, HomeRecCard> map = new LinkedHashMap<>();
        List<HomeRecCard> data = new ArrayList<>(this.broadcastAdapter.getData());
        // The shown list is reversed, then queued cards follow, and a queued card with the same id
        // replaces the shown one in place; shown [A, B] with queue [B2, C] gives [B2, A, C].
        Collections.reverse(data);

        for (HomeRecCard homieCardItem : data) {
            if (homieCardItem != null) {
                // Only cards of buz_type 0 with a non-empty live id reach the marquee.
                if (homieCardItem.data != null && homieCardItem.data.live_info != null && !TextUtils.isEmpty(homieCardItem.data.live_info.id) && homieCardItem.broadcast != null && homieCardItem.broadcast.buz_type == 0) {
                    String id = homieCardItem.data.live_info.id;
                    map.put(id, homieCardItem);
                }
            }
        }
        for (HomeRecCard homieCardItem : broadcastCards) {
            if (homieCardItem != null) {
                if (homieCardItem.data != null && homieCardItem.data.live_info != null && !TextUtils.isEmpty(homieCardItem.data.live_info.id) && homieCardItem.broadcast != null && homieCardItem.broadcast.buz_type == 0) {
                    String id = homieCardItem.data.live_info.id;
                    map.put(id, homieCardItem);
                }
            }
        }
        ArrayList<HomeRecCard> allCards = new ArrayList<>(map.values());
        // With no qualifying cards the marquee is left as it was.
        if (!CollectionUtils.isEmpty(allCards)) {
            this.marqueeView.setData(allCards);
            this.marqueeView.show();
        }

    }

    private boolean canShowMarquee() {
        // The marquee is refreshed only when hidden, the broadcast list has data, the app bar is
        // collapsed and the selected tab is sub_homie.
        if (marqueeView.isShown()) {
            return false;
        }
        if (CollectionUtils.isEmpty(this.broadcastAdapter.getData())) {
            return false;
        }
        if (this.currentState != AppBarStateChangeListener.State.COLLAPSED) {
            return false;
        }
        // If no tab matches currentTabKey, for example while it is still empty, the loop does not
        // block the marquee.
        for (HomeRecCard tab : tabCards) {
            if (!currentTabKey.equals(tab.tabkey)) {
                continue;
            }
            if (!"sub_homie".equals(tab.tab_id)) {
                return false;
            }
        }
        return true;
    }

    private void updateNetworkError() {
        // Modes other than no network and OK leave the error view's visibility unchanged.
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            if (this.networkErrorView.getVisibility() == View.GONE) {
                this.networkErrorView.setVisibility(View.VISIBLE);
            }
        } else if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
            this.networkErrorView.setVisibility(View.GONE);
        }
    }

    private void trackTab(String tabKey) {
        TrackHallFreindTab track = new TrackHallFreindTab();
        track.tab_key = tabKey;
        TrackDispatcher.track(track);
    }

    private void buildTabs(List<HomeRecCard> cards) {
        // All tabs are removed first so that rebuilding from a new list does not add duplicates.
        this.tabLayout.removeAllTabs();
        if (needSelectDefault) {
            // The first card marked "yes" sets the initial page; if none is marked, currentPage
            // keeps its value and the search runs again on the next rebuild.
            for (int i = 0; i < cards.size(); i++) {
                HomeRecCard card = cards.get(i);
                if ("yes".equals(card.selected)) {
                    needSelectDefault = false;
                    currentPage = i;
                    currentTabKey = cards.get(currentPage).tabkey;
                    break;
                }
            }
        }
        for (int i = 0; i < cards.size(); i++) {
            HomeRecCard card = cards.get(i);
            // Only the tab at currentPage is added as selected.
            this.tabLayout.addTab(createTabView(card), i == currentPage);
            // The sub_homie tab's key becomes the page source of the marquee and the broadcast
            // adapter; if several cards are sub_homie, the last one wins.
            if ("sub_homie".equals(card.tab_id)) {
                marqueeView.setHomieSubTabKey(card.tabkey);
                broadcastAdapter.setPageSource(card.tabkey);
            }
        }
        if (this.tabLayout.getTabCount() > 0) {
            this.tabLayout.setBackground(getResources().getDrawable(R.color.white));
        } else {
            this.tabLayout.setBackground(null);
        }
        // More than five tabs scroll; five or fewer share the width.
        if (this.tabLayout.getTabCount() > 5) {
            this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            this.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    @SuppressLint("InflateParams")
    private TabLayout.Tab createTabView(HomeRecCard card) {
        // Inflated with a null root, hence the lint suppression, so the layout params are set
        // explicitly: wrap width and a 30dp height.
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.homie_sub_tab_one_view, null);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setText(card.title);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) AndroidUnit.DP.toPx(30)));
        return tabLayout.newTab().setCustomView(textView);
    }

    /**
     * refreshTopicType is passed through to the presenter and comes back as the index of
     * setDataList: 78 for a full page, 228 and 258 for a sub page, and 708 for a broadcast top-up.
     */
    private void requestData(int refreshTopicType) {
        if (presenter != null) {
            presenter.requestPartPage(this.tabKey, this.currentTabKey, refreshTopicType, pageSize, pageIndex);
            // The timestamp drives the 1-second checks in the tab listener, the pull handler and
            // onRefresh.
            lastRefreshTime = System.currentTimeMillis();
        }
        if (ServiceLocator.getInstance().isDebug()) {
            Log.i("HomiePresenter", "doFullRefresh");
        }
    }

    @Override
    public void loadData() {
        // Skipped while the inherited paused flag is set; unlike requestData it leaves
        // lastRefreshTime unchanged.
        if (!paused) {
            if (presenter != null) {
                presenter.requestPartPage(this.tabKey, this.currentTabKey, 78, pageSize, pageIndex);
            }
            super.loadData();
        }
    }

    @Override
    public void onTabReload() {
        super.onTabReload();
        // Stops the current page's preview and scrolls it to the top, then expands the app bar and
        // ends any running refresh.
        pauseCurrentPage();
        appBarLayout.setExpanded(true);
        if (pullRefresh != null) {
            pullRefresh.refreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Within a second of the last request this only restarts the refresh header; otherwise it
        // stamps the time and asks for a full page.
        if (-1 != lastRefreshTime) {
            long timeDifference = Math.abs(System.currentTimeMillis() - lastRefreshTime);
            if (timeDifference < 1000) {
                startRefresh();
                return;
            }
        }
        lastRefreshTime = System.currentTimeMillis();
        presenter.requestPartPage(this.tabKey, this.currentTabKey, 78, pageSize, pageIndex);
    }

    @Override
    public void onTabResume() {
        super.onTabResume();
        // Set before startTimer, which refuses to start unless resumed is true.
        resumed = true;
        // Shows the current pager page, restarts the timer, presenter and polling, resumes the
        // marquee and tracks the tab.
        pagerAdapter.showPage(viewPager.getCurrentItem());
        startTimer();
        if (presenter != null) {
            presenter.onStart();
            presenter.startPolling();
        }
        if (marqueeView != null) {
            marqueeView.resumeFlipping();
        }
        trackTab(currentTabKey);
    }

    @Override
    public void onTabPause() {
        super.onTabPause();
        // Mirrors onTabResume: the page is hidden and the timer, presenter, polling and marquee
        // are all stopped.
        resumed = false;
        pagerAdapter.hidePage(viewPager.getCurrentItem());
        stopTimer();
        if (presenter != null) {
            presenter.onStop();
            presenter.stopPolling();
        }
        if (marqueeView != null) {
            marqueeView.pauseFlipping();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPullAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching can happen more than once, so registration is guarded to avoid registering
        // twice; the onEventMainThread methods below receive the events.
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
        if (presenter != null) {
            // Cancels the presenter's outstanding requests along with unregistering from events.
            presenter.cancelRequests();
        }
        if (this.titleBarDrawable != null) {
            this.titleBarDrawable = null;
        }
    }

    private void pauseCurrentPage() {
        // Only sub pages can stop a preview and scroll; other page types are left alone.
        BaseTabView currentView = pagerAdapter.getTabViewAt(currentPage);
        if (currentView instanceof HomieSubPageView) {
            ((HomieSubPageView) currentView).stopPreview();
            ((HomieSubPageView) currentView).scrollToTop();
        }
    }

    private void startTimer() {
        if (!canRunTimer()) return;
        // At most one subscription exists; it first fires 2 seconds in, then every 2 seconds,
        // drops ticks the main thread cannot keep up with, and rotates on the main thread because
        // rotateBroadcast touches views.
        if (timerSubscription == null) {
            timerSubscription = Observable.interval(2000L, 2000L, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {

                            rotateBroadcast();
                        }
                    });
        }

    }

    private void stopTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            // Cleared so the next startTimer creates a new subscription.
            timerSubscription = null;
        }
    }

    private boolean canRunTimer() {
        // Rotation needs the tab resumed and the app bar not collapsed.
        return currentState != AppBarStateChangeListener.State.COLLAPSED && resumed;
    }


    private void rotateBroadcast() {
        // Needs both a queued card and a non-empty visible list, since the visible list keeps its
        // size by dropping its last row.
        if (CollectionUtils.isEmpty(broadcastCards)) {
            return;
        }
        if (CollectionUtils.isEmpty(broadcastAdapter.getData())) {
            return;
        }

        // The head card is taken off the queue first; if a shown card already has the same live id
        // it is discarded and this tick changes nothing else.
        HomeRecCard oneBroadcast = broadcastCards.remove(0);
        List<HomeRecCard> datas = broadcastAdapter.getData();
        for (HomeRecCard data : datas) {
            if (data != null && data.data != null && data.data.live_info != null && data.data.live_info.id != null) {
                if (oneBroadcast != null && oneBroadcast.data != null && oneBroadcast.data.live_info != null) {

                    if (data.data.live_info.id.equals(oneBroadcast.data.live_info.id)) {
                        return;
                    }
                }

            }
        }
        // Insert then remove keeps the size fixed. Both the add at the top and the removal at the
        // bottom are notified.
        datas.add(0, oneBroadcast);
        datas.remove(datas.size() - 1);
        broadcastAdapter.notifyItemInserted(0);
        // With three rows shown, the insert makes four and removing index 3 brings it back to
        // three, so position 3, the old last row, is reported as removed.
        broadcastAdapter.notifyItemRemoved(datas.size());
        // Scrolls to the top so the inserted row is in view.
        broadcastRecyclerView.smoothScrollToPosition(0);

        // At most one top-up every 5 seconds, and only once the queue holds no more than
        // broadcastLimit cards; with a limit of 3 and 3 cards left, a 708 request goes out.
        if (System.currentTimeMillis() - lastBroadcastTime > 5000) {
            if (broadcastCards.size() <= broadcastLimit) {
                lastBroadcastTime = System.currentTimeMillis();
                requestData(708);
            }
        }
    }

    @Override
    public void onListSizeChanged(int size) {
        // Zero or fewer items show the empty view; any items hide it.
        if (size <= 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void showLoading() {
        if (this.loadingView != null) {
            // The empty view is removed so it does not sit over the loading indicator.
            hideEmptyView();
            this.loadingView.show();
        }
    }

    @Override
    public void finishLoading() {
        if (this.loadingView != null) {
            this.loadingView.hide();
        }
    }

    @Override
    public void startRefresh() {
        if (pullRefresh != null) {
            // Starts the pull-to-refresh header in code, as if the user had pulled.
            pullRefresh.autoRefresh();
        }
    }

    public void showEmptyView() {
        if (broadcastContainer != null) {
            broadcastContainer.setVisibility(View.GONE);
        }
        // Created lazily and added only while it has no parent, so repeated calls add it once and
        // set the text once.
        if (this.emptyView == null) {
            this.emptyView = new AnimateEmptyView(this.getContext());
        }
        if (this.emptyView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(emptyView, params);
            this.emptyView.startLoading();
            this.emptyView.setText("全世界都在等待你直播呦!");
        }
    }

    public void hideEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.stopLoading();
            this.removeView(emptyView);
            // Dropped after removal, so the next showEmptyView builds a new one.
            emptyView = null;
        }
    }

    /**
     * Does nothing; data reaches this view through the four-argument setDataList and
     * setBroadcastList.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void setCardPage(ArrayList<HomeRecCard> cards, int totalPage, int totalItem) {
    }

    @Override
    public void setDataList(ArrayList<HomeRecCard> cards) {
    }

    @Override
    public void setDataList(ArrayList<HomeRecCard> cards, String source, int index, boolean more) {
        finishLoading();

        // 首次加载且没有任何数据时显示空页面
        boolean firstLoadEmpty = CollectionUtils.isEmpty(broadcastCards)
                && CollectionUtils.isEmpty(tabCards)
                && firstLoad;

        // An empty final answer shows the empty view only on the first load; later empty answers
        // leave the screen as it is.
        if (CollectionUtils.isEmpty(cards) && !more) {
            if (firstLoadEmpty) {
                showEmptyView();
            }
        } else {
            firstLoad = false;

            // 78: 整页数据，228 / 258: 子页数据
            if (index == 78) {
                applyTabCards(cards, source, more);
            } else if (index == 228 || 258 == index) {
                setSubPageData(cards, source, index, more);
            }

            for (HomeRecCard card : cards) {
                if (card != null) {
                    if (card.data != null && card.data.live_info != null) {
                        // Tags each card's live info with its channel, so a tab titled "Party"
                        // gives "channel-Party"; this happens after dispatch, on the same card
                        // objects.
                        card.data.live_info.dataSourceKey = "channel-" + tabTitle;
                    }
                }
            }

        }
    }

    @Override
    public void setBroadcastList(ArrayList<HomeRecCard> cards) {
        // Null or empty lists are ignored; anything else is added to the end of the queue without
        // clearing it.
        if (CollectionUtils.isEmpty(cards)) {
            return;
        }
        broadcastCards.addAll(cards);
    }

    @Override
    public void setOpenPartyVisible(boolean visible) {
        // Does nothing before initView has found the button.
        if (openPartyButton == null) return;
        openPartyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setSubPageData(ArrayList<HomeRecCard> cards, String source, int index, boolean more) {
        // The source key picks the page; answers with more set are ignored here.
        BaseTabView subPage = pagerAdapter.getTabView(source);
        if (!more) {
            if (subPage instanceof HomieSubPageView) {
                ((HomieSubPageView) subPage).setDataList(cards);
                // 258 replaces the page's list but leaves its first-page list alone, while 228
                // sets both.
                if (258 != index) {
                    ((HomieSubPageView) subPage).setFirstPageDataList(cards);
                }
            }
        }
    }

    private void applyTabCards(ArrayList<HomeRecCard> cards, String source, boolean more) {
        // The tab half of a full-page answer; the broadcast half, sent with more set, goes to
        // applyBroadcastCards.
        if (!more) {
            tabPending = true;
            pendingSource = source;
            subPageCards.clear();
            if (cards != null) {
                for (int i = 0; i < cards.size(); ++i) {
                    HomeRecCard card = cards.get(i);
                    // Cards are sorted by shape: one with config sets broadcastLimit, one with a
                    // non-empty list replaces tabCards, and the rest fill the pending sub page; a
                    // later list card replaces an earlier one.
                    if (card.config != null) {
                        broadcastLimit = card.config.homie_bbs_len;
                    } else if (!CollectionUtils.isEmpty(card.list)) {
                        this.tabCards.clear();
                        this.tabCards.addAll(card.list);
                    } else {
                        // 放入自身的数组
                        subPageCards.add(card);
                    }
                }
            }
            // The broadcast half has already arrived, so both halves are applied now.
            if (broadcastPending) {
                applyPendingTabs();
                applyPendingSubPage();
                updateBroadcastView();

                broadcastPending = false; // 因为两个都更新了，所以关闭等待
                tabPending = false;
            }
            // Checked whether or not the broadcast half has arrived, so broadcastCards may still
            // hold the previous answer's queue.
            if (CollectionUtils.isEmpty(broadcastCards) && CollectionUtils.isEmpty(tabCards)) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        } else {
            applyBroadcastCards(cards);
        }
    }

    private void applyBroadcastCards(ArrayList<HomeRecCard> cards) {
        // The queue is replaced, not appended to, and only cards with both a cover and a broadcast
        // are kept.
        broadcastCards.clear();
        broadcastPending = true; // 等待更新
        if (cards != null) {
            for (int j = 0; j < cards.size(); ++j) {
                HomeRecCard card = cards.get(j);
                if (card.cover != null) {
                    if (card.broadcast != null) {
                        broadcastCards.add(card);
                    }
                }
            }
        }
        if (tabPending) {
            // applyPendingTabs runs first so the pager has the new cards before
            // applyPendingSubPage looks a page up in it.
            applyPendingTabs();
            applyPendingSubPage();
            updateBroadcastView();

            broadcastPending = false; // 因为两个都更新了，所以关闭等待
            tabPending = false;
        }
    }

    private void updateBroadcastView() {
        // Hidden when broadcastLimit is 0 or less or the queue is empty.
        if (broadcastLimit > 0 && !CollectionUtils.isEmpty(broadcastCards)) {
            if (broadcastContainer.getVisibility() != View.VISIBLE) {
                broadcastContainer.setVisibility(View.VISIBLE);
            }
            // A copy of the queue, so removing from the queue below leaves the subList views of
            // the copy valid.
            List<HomeRecCard> data = new ArrayList<HomeRecCard>(broadcastCards);
            int count = broadcastCards.size();
            // A short queue is shown whole, reversed, and emptied; nothing is left for rotation
            // until more cards arrive.
            if (count <= broadcastLimit) {
                if (ServiceLocator.getInstance().isDebug()) {
                    Log.d("broadcastData", "broadcastData" + broadcastCards.size());
                }
                Collections.reverse(data);
                broadcastAdapter.setData(data);
                broadcastCards.clear();
            } else {
                // 只展示前 broadcastLimit 条，其余留给轮播
                ArrayList<HomeRecCard> limitData = new ArrayList<>(data.subList(0, broadcastLimit));
                Collections.reverse(limitData);
                broadcastAdapter.setData(limitData);
                broadcastCards.removeAll(data.subList(0, broadcastLimit));
            }
            broadcastAdapter.notifyDataSetChanged();
        } else {
            if (broadcastContainer.getVisibility() != View.GONE) {
                broadcastContainer.setVisibility(View.GONE);
            }
        }
    }

    private void applyPendingTabs() {
        // An empty tab list leaves the current tabs and pages as they are.
        if (!tabCards.isEmpty()) {
            buildTabs(tabCards);
            pagerAdapter.setCards(tabCards);
        }
    }

    private void applyPendingSubPage() {
        // Looks up the page for pendingSource, falling back to defaultSubTabKey; anything but a
        // sub page receives nothing.
        BaseTabView currentTab = pagerAdapter.getTabView(pendingSource);
        if (currentTab == null && defaultSubTabKey != null) {
            currentTab = pagerAdapter.getTabView(defaultSubTabKey);
        }
        if (currentTab instanceof HomieSubPageView) {
            ((HomieSubPageView) currentTab).setDataList(subPageCards);
            ((HomieSubPageView) currentTab).setFirstPageDataList(subPageCards);
        }
    }

    @Override
    public void setDefaultSubTabKey(String value) {
        this.defaultSubTabKey = value;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.open_party) {
            // Tracked before the fast-click check, so a tap rejected as too quick is still
            // counted.
            TrackDispatcher.track(new TrackHallSocialCreate());
            // A second tap within 500ms is ignored; the title bar also uses this listener but has
            // no branch here, so its taps do nothing.
            if (ClickUtils.isFastClick(500, view)) {
                return;
            }
            startPartyCreate();
        }
    }

    /**
     * Without the room permissions, a RequestPermissionEvent is posted instead. When logged out,
     * nothing happens here beyond the login check, and 2G is refused.
     */
    private void startPartyCreate() {
        if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            if (loginService.ensureLogin(AppContext.getApplication())) {
                if (Network.isNetwork2G()) {
                    ToastUtils.show(AppContext.getString(R.string.room_create_2g));
                    return;
                }
                createRoom();
            }
        } else {
            // If permissions are missing but none are reported as denied, nothing happens; once a
            // PermissionGrantedEvent arrives, onEventMainThread calls this method again.
            String[] permissions = PermissionManager.getDeniedPermissions(getContext(), PermissionManager.RECORD_PERMISSIONS);
            if (permissions != null && permissions.length > 0) {
                EventBus.getDefault().post(new RequestPermissionEvent());
            }
        }
    }

    private void createRoom() {
        LiveNetManager.requestRoomStatus(new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse response) {
                // The response is cast to the room status type the request returns.
                handleRoomStatus((HttpResponse2<RoomStatusResult>) response);
            }

            public void handleRoomStatus(HttpResponse2<RoomStatusResult> response) {
                RoomStatusResult result = response.getResultEntity();
                // A missing result ends the attempt silently, while a missing or empty live array
                // shows the failure message.
                if (result == null) return;
                // Only the first entry of the live array is used.
                RoomStatusResult.RoomStatusInfo info = result.live != null && result.live.length > 0 ? result.live[0] : null;
                if (info == null) {
                    showCreateError(-1, null);
                } else {
                    LiveModel[] lives = info.live_lists;
                    LiveModel model = null;
                    if (lives != null && lives.length > 0) {
                        // Takes the first model in list order whose type is "residentlive" or
                        // "multiplayer" and gives it the entry's creator; if none matches, the
                        // failure message is shown.
                        for (LiveModel m : lives) {
                            if ("residentlive".equals(m.live_type)) {
                                model = m;
                                model.creator = info.creator;
                                break;
                            }
                            if ("multiplayer".equals(m.live_type)) {
                                model = m;
                                model.creator = info.creator;
                                break;
                            }
                        }
                        if (model == null) {
                            showCreateError(-1, null);
                            return;
                        }
                        if (ServiceLocator.getInstance().isDebug()) {
                            IKLog.verbose("preLiveResultListener:onSuccess:model:: %s", JsonUtils.toJson(model));
                        }
                        // Opens the room with "hall" as the tab.
                        enterLiveRoom(model, "hall");
                        if (ServiceLocator.getInstance().isDebug()) {
                            IKLog.verbose("model.id:" + model.id + "model.publish_addr:" + model.publish_addr + "model.share_addr:" + model.share_addr);
                        }

                    } else {
                        showCreateError(-1, null);
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                showCreateError(errCode, errMsg);
            }
        }).subscribe(new DefaultSubscriber("HomeHallHomieView createRoom"));
    }

    private void showCreateError(int errCode, String errMsg) {
        // A code of -1 or an empty message falls back to the generic failure string.
        if (TextUtils.isEmpty(errMsg) || errCode == -1) {
            errMsg = AppContext.getString(R.string.live_createroom_failure);
        }
        // Code 702 shows a dialog that needs an OK; any other code shows a toast, so onFail(702,
        // "x") opens a dialog reading "x".
        if (errCode == 702) {
            DialogHelper.showMessageWithOk(getContext(), errMsg);
        } else {
            ToastUtils.show(errMsg);
        }
    }

    private void enterLiveRoom(LiveModel model, String tab) {
        if (model.room != null) {
            // Status 1 opens the room through the Context overload with a trailing 0; any other
            // status, or a missing room, uses the Activity overload with an empty string.
            if (model.room.status == 1)
                ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(getContext(), model, tab, 0);
            else{
                ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom((Activity) getContext(), "", model, tab);
            }
        } else
            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom((Activity) getContext(), "", model, tab);
    }

    private void showPullAnimation() {
        // Returns at once while the image is visible, so repeated scroll callbacks past the
        // threshold do not restart the animation.
        if (pullRefreshImage.getVisibility() == View.VISIBLE) {
            return;
        }
        pullRefreshImage.setImageResource(R.drawable.hall_pull_refresh);
        // The drawable must be an animation list, or this cast fails; a running animation is
        // stopped so it starts from its first frame.
        pullAnimation = (AnimationDrawable) pullRefreshImage.getDrawable();
        if (pullAnimation != null && pullAnimation.isRunning()) {
            pullAnimation.stop();
        }
        pullRefreshImage.setImageDrawable(pullAnimation);
        pullAnimation.start();
        pullRefreshImage.setVisibility(View.VISIBLE);
    }

    private void hidePullAnimation() {
        if (pullRefreshImage.getVisibility() == View.GONE) {
            return;
        }
        // Hides the image, stops the animation and resets it to a still frame for the next pull.
        pullRefreshImage.setVisibility(View.GONE);
        if (pullAnimation != null && pullAnimation.isRunning()) {
            pullAnimation.stop();
        }
        pullRefreshImage.setImageResource(R.drawable.hall_loading_10);
    }

    private void stopPullAnimation() {
        if (pullAnimation != null) {
            if (pullAnimation.isRunning()) {
                pullAnimation.stop();
            }
            // Dropped so the destroyed view keeps no running animation.
            pullAnimation = null;
        }
    }

    @Override
    public String getTabTitle() {
        return this.tabTitle;
    }

    public void onEventMainThread(NetworkChangeEvent event) {
        // Shows or hides the network error view whenever connectivity changes.
        updateNetworkError();
    }

    public void onEventMainThread(PermissionGrantedEvent event) {
        startPartyCreate();
    }

    public void onEventMainThread(HomieTabKey event) {
        if (null == event) {
            return;
        }

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("HomeHallHomieView", "AudioRoomExitEvent event.id: " + event.key);
        }
        // Asks the current sub page to scroll to the live id carried by the event; other page
        // types ignore it.
        BaseTabView currentView = pagerAdapter.getCurrentView();
        if (currentView instanceof HomieSubPageView) {
            ((HomieSubPageView) currentView).scrollToLiveId(event.key);
        }
    }
}
