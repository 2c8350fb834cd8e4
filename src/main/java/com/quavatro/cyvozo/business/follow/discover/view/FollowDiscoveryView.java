/*
 * Hosts the follow discovery tab: a horizontal strip of public live cards above a TabLayout and
 * ViewPager of sub-tab pages, wrapped in pull-to-refresh. initViews wires the widgets and creates
 * the presenter. refreshData records the current page's tab key and calls presenter.start, and the
 * combined result returns through showData, which rebinds tabs only when they changed and then
 * reselects the recorded key. A tab requested through selectTab before any tabs exist is kept in
 * pendingTabKey until bindTabs consumes it. A network-error banner is driven by EventBus network
 * events and a retry timer, and the view is registered on EventBus only while it is attached to a
 * window.
 */
package com.quavatro.cyvozo.business.follow.discover.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.helper.SpacingItemDecoration;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.viewpager.FixScrollViewPager;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.TempCache;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.follow.track.FollowTrackKt;
import com.quavatro.cyvozo.business.follow.discover.FollowDiscoveryContract;
import com.quavatro.cyvozo.business.follow.discover.model.entity.FollowPublicLiveEntity;
import com.quavatro.cyvozo.business.follow.discover.presenter.FollowDiscoveryPresenter;
import com.quavatro.cyvozo.business.hall.config.CountdownTimer;
import com.quavatro.cyvozo.business.hall.config.DrawableFactory;
import com.quavatro.cyvozo.business.hall.config.NotchUtil;
import com.quavatro.cyvozo.business.hall.event.TabSwitchEvent;
import com.quavatro.cyvozo.business.hall.tabs.HallFollowSkinHolder;
import com.quavatro.cyvozo.business.hall.tabs.HallTabTrack;
import com.quavatro.cyvozo.business.hall.timer.IdleTimer;
import com.quavatro.cyvozo.business.recommend.model.HomeHallRecNetManager;
import com.quavatro.cyvozo.business.recommend.view.widget.HallPullRefreshHeaderView;
import com.quavatro.cyvozo.business.skin.model.SkinConfigManager;
import com.quavatro.cyvozo.business.skin.views.ViewBackgroundSkinner;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.increase.event.collect.scheduled.ScheduledEventCollector;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.tabsdk.HomeHallTabView;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class FollowDiscoveryView extends HomeHallTabView implements FollowDiscoveryContract.View2 {

    private RecyclerView publicLiveList;
    private LinearLayoutManager layoutManager;
    private FollowPublicLiveAdapter publicLiveAdapter;
    private TabLayout tabLayout;
    private FixScrollViewPager viewPager;
    private HomeFollowDiscoveryPagerAdapter pagerAdapter;
    private InkePullToRefresh pullRefresh;
    private AppBarLayout appBarLayout;
    private InkeLoadingView loadingView;
    private FollowDiscoveryContract.Presenter presenter;
    /**
     * The list last passed to bindTabs; selectTab searches it, and while it is null or empty a
     * requested key is stored in pendingTabKey instead.
     */
    private List<HomeSubTabEntity> tabs;
    /**
     * Key of the page that was showing when refreshData ran; showData uses it to return to that
     * page after rebinding and to refresh that page.
     */
    private String currentTabKey;
    private View networkErrorView;
    /**
     * Runs fetchHallTabs when its countdown ends; started by refreshNetworkState when the network
     * is lost and cancelled once the network or a response comes back.
     */
    private CountdownTimer networkRetry;

    public FollowDiscoveryView(Context context) {
        super(context);
    }

    public FollowDiscoveryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the inherited tabKey field; passed as a method reference so HallTabTrack reads the
     * current value each time it asks.
     */
    private String getTabKey() {
        return tabKey;
    }

    @Override
    public void registerHandlers(LifecycleRegistry registry) {
        registry.register(new HallTabTrack(this, this::getTabKey));
        registry.register(new HallFollowSkinHolder(this));
    }

    @Override
    public void initViews() {
        // Created here, so refreshData and release need initViews to have run first.
        presenter = new FollowDiscoveryPresenter(this);
        networkRetry = new CountdownTimer(this::fetchHallTabs);
        networkErrorView = findViewById(R.id.network_error);
        // Must come after networkErrorView and networkRetry are assigned, because
        // refreshNetworkState uses both.
        refreshNetworkState();
        loadingView = (InkeLoadingView) findViewById(R.id.view_loading);
        findViewById(R.id.follow_bg_top).setBackground(DrawableFactory.createRoundedDrawable(DensityUtils.dpToPx(getContext(), 15f), Color.parseColor("#ffffff")));

        publicLiveList = (RecyclerView) findViewById(R.id.view_public_live);
        publicLiveList.setLayoutManager(layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        int spacing = DensityUtils.dpToPx(AppContext.getContext(), 6.5f);
        // Adds 6.5 dp on the left and right of each card, with none above or below.
        publicLiveList.addItemDecoration(new SpacingItemDecoration(spacing, 0, spacing, 0, false));
        publicLiveAdapter = new FollowPublicLiveAdapter(getContext());
        publicLiveAdapter.setOnItemClick(this::onPublicLiveClick);
        publicLiveList.setAdapter(publicLiveAdapter);
        publicLiveList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Reports card exposure only once scrolling settles, not on every scroll frame.
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems();
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.view_tabs);
        viewPager = (FixScrollViewPager) findViewById(R.id.view_pagers);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager without animation, so a tab tap jumps straight to its page.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Position is zero-based, so the channel report adds one; e.g. the third tab, at
            // position 2, is reported as 3. The scheduled collector is restarted for the newly
            // shown tab.
            @Override public void onPageSelected(int position) {
                pagerAdapter.onTabSelected(position);
                HomeSubTabEntity tab = pagerAdapter.getTab(position);
                if (tab != null) {
                    FollowTrackKt.reportHallChannel(tab.tab_key, position + 1, "discovery");
                }
                if (tab != null) {
                    ScheduledEventCollector.getInstance().start("hall_discover", tab.tab_id, tab.tab_key);
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

        pullRefresh = (InkePullToRefresh) findViewById(R.id.pull_refresh);
        // The default title bar background is set only when no skin is active, so an active skin
        // is not overwritten.
        if (!SkinConfigManager.getInstance().isSkinActive()) {
            pullRefresh.setBackground(getResources().getDrawable(R.drawable.home_hall_titlebar_bg));
        }
        // Keeps horizontal swipes on the card strip or the pager from being read as a pull.
        pullRefresh.disableWhenHorizontalMove(true);
        HallPullRefreshHeaderView headerView = new HallPullRefreshHeaderView(getContext());
        headerView.setShowDefaultBackGround(false);
        pullRefresh.setHeaderView(headerView);
        pullRefresh.addPtrUIHandler(headerView);
        pullRefresh.setPtrHandler(new PtrHandler() {
            // Refresh is allowed when no pager or page exists yet. Otherwise it is allowed only
            // when the current page cannot scroll further up (direction -1), i.e. its content is
            // already at the top.
            @Override public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                if (pagerAdapter == null) {
                    return true;
                }
                View current = pagerAdapter.getCurrentView();
                if (current == null) {
                    return true;
                }
                return !viewPager.canChildScrollVertically(current, -1);
            }

            @Override public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                refreshData();
            }
        });
        appBarLayout = (AppBarLayout) findViewById(R.id.view_app_bar);
        // Pull-to-refresh is enabled only while the app bar is fully expanded, at offset 0; any
        // collapse disables it.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onAppBarOffsetChanged);

        ViewBackgroundSkinner skinner = new ViewBackgroundSkinner();
        skinner.setView(findViewById(R.id.follow_bar_bg));
        skinner.apply();
        NotchUtil.adjustMarginForStatusBar(getContext(), findViewById(R.id.container));
    }

    /**
     * Converts every card in the adapter to its LiveModel, keeping order so the clicked index
     * still points at the same live. The list is stored in TempCache under the same source key
     * that is passed to openLiveRoom.
     */
    private void onPublicLiveClick(View view, ItemViewHolder holder, int index) {
        List<FollowPublicLiveEntity> data = publicLiveAdapter.getData();
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        List<LiveModel> lives = new ArrayList<>();
        for (FollowPublicLiveEntity temp : data) {
            lives.add(temp.live_info);
        }
        TempCache.put("follow_discover_public", lives);
        LiveModel model = lives.get(index);
        ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(getContext(), model, 0, null, "follow_discover_public", "GUANZHUA_discovery_oper", index);
    }

    /**
     * Offset 0 means fully expanded; any negative offset means partly collapsed and disables the
     * pull.
     */
    private void onAppBarOffsetChanged(AppBarLayout layout, int offset) {
        pullRefresh.setPullRefreshEnable(offset == 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tab_discovery;
    }

    /**
     * The banner appears and the 2000 ms retry starts only if the banner was hidden, so repeated
     * offline events do not restart the timer. When the network is OK, the banner is hidden and
     * the retry cancelled. Any other mode leaves both unchanged.
     */
    protected void refreshNetworkState() {
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            if (networkErrorView.getVisibility() == GONE) {
                networkErrorView.setVisibility(VISIBLE);
                networkRetry.start(2000);
            }
        } else if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
            networkErrorView.setVisibility(GONE);
            networkRetry.cancel();
        }
    }

    /**
     * Used as a connectivity probe: only whether a response with a result entity arrives matters,
     * and its contents are not read.
     */
    public void fetchHallTabs() {
        HomeHallRecNetManager.requestWholePageSimple(1, 0,0,0).subscribe(response -> {
            onHallTabsLoaded(response);
        }, (error)->{
            onFetchError(error);
        });
    }

    /**
     * Errors are ignored, so the banner stays visible.
     */
    private static void onFetchError(Throwable error){
        // 请求失败时不做处理
    }

    /**
     * A null response or a missing result leaves the banner and the retry untouched.
     */
    private void onHallTabsLoaded(HttpResponse2 response) {
        if (null != response  && null != response.getResultEntity()){
            networkErrorView.setVisibility(GONE);
            networkRetry.cancel();
        }
    }

    /**
     * The loading view appears only when no pages are bound yet; otherwise existing content stays
     * visible while data reloads.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (pagerAdapter == null || pagerAdapter.getCount() <= 0) {
            loadingView.setVisibility(VISIBLE);
        }
        refreshData();
    }

    /**
     * Exposure is reported after 500 ms so the strip has time to lay out. If the idle timer marked
     * in onTabPause has expired, the strip is scrolled back to its start and the data is reloaded.
     * The current page is then resumed.
     */
    @Override
    public void onTabResume() {
        super.onTabResume();
        postDelayed(this::scheduleReport, 500);

        if (IdleTimer.getInstance().isFirstExpired()) {
            if (publicLiveList != null) {
                publicLiveList.scrollToPosition(0);
            }
            refreshData();
        }
        if (pagerAdapter != null) {
            CyvoZoBaseView view = (CyvoZoBaseView) pagerAdapter.getCurrentView();
            if (view != null) {
                view.onResume();
            }
        }
    }

    private void scheduleReport() {
        reportVisibleItems();
    }

    /**
     * Registration is guarded, so attaching again does not register twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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

    /* EventBus threadMode = main */
    public void onEventMainThread(NetworkChangeEvent event) {
        // Called on the main thread by EventBus; re-evaluates the banner on every connectivity
        // change.
        refreshNetworkState();
    }

    /* EventBus threadMode = main */
    public void onEventMainThread(TabSwitchEvent event) {
        // On a tab switch, restarts the scheduled collector for the page that is showing; does
        // nothing before any pages exist.
        if (pagerAdapter == null) {
            return;
        }
        HomeSubTabEntity tab = pagerAdapter.getTab(viewPager.getCurrentItem());
        if (tab != null) {
            ScheduledEventCollector.getInstance().start("hall_discover", tab.tab_id, tab.tab_key);
        }
    }

    /**
     * Starting the refresh and expanding the app bar together return offset to 0, so
     * pull-to-refresh is enabled again.
     */
    @Override
    public void scrollToTop() {
        super.scrollToTop();
        pullRefresh.startRefreshing();
        appBarLayout.setExpanded(true);
        publicLiveList.scrollToPosition(0);
    }

    /**
     * LinearLayoutManager returns -1 for both positions when nothing is visible; the range is
     * passed through unchanged.
     */
    private void reportVisibleItems() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        FollowTrackKt.reportFollowShow(publicLiveAdapter.getData(), first, last);
    }

    /**
     * The current tab key is captured before the request, because showData may rebind the tabs and
     * must find the same page again by key.
     */
    private void refreshData() {
        if (pagerAdapter != null) {
            int position = viewPager.getCurrentItem();
            HomeSubTabEntity tab = pagerAdapter.getTab(position);
            if (tab != null) {
                currentTabKey = tab.tab_key;
            }
        }
        presenter.start();
    }

    /**
     * The empty view shows only when both new lists are empty and nothing is on screen yet (no
     * cards in the adapter and no tabs), so a failed refresh keeps old content. Empty cards hide
     * the strip but keep its old data. Tabs are rebound only when isTabsChanged reports a
     * difference; otherwise only the indicator is moved to the current page.
     */
    @Override
    public void showData(List<FollowPublicLiveEntity> cards, List<HomeSubTabEntity> tabs) {
        pullRefresh.stopRefreshing();
        loadingView.setVisibility(GONE);

        boolean isTabsEmpty = CollectionUtils.isEmpty(cards) && CollectionUtils.isEmpty(tabs);
        if (isTabsEmpty && CollectionUtils.isEmpty(publicLiveAdapter.getData()) && tabLayout.getTabCount() <= 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }

        if (CollectionUtils.isEmpty(cards)) {
            publicLiveList.setVisibility(GONE);
        } else {
            publicLiveList.setVisibility(VISIBLE);
            publicLiveAdapter.getData().clear();
            publicLiveAdapter.getData().addAll(cards);
            publicLiveAdapter.notifyDataSetChanged();
        }

        if (!CollectionUtils.isEmpty(tabs)) {
            boolean changed = isTabsChanged(tabs);
            if (changed) {
                bindTabs(tabs);
                bindPager(tabs);
                // bindTabs runs before bindPager, so the selection made while adding tabs can
                // reach the pager before it holds the new tabs; applying the selected position
                // again keeps pager and tabs in step.
                int selectedTab = tabLayout.getSelectedTabPosition();
                if (selectedTab != -1) {
                    viewPager.setCurrentItem(selectedTab, false);
                }

                // Runs last so the page that was showing before the refresh wins over the default
                // or pending selection.
                selectTabByKey(tabs, currentTabKey);
            } else {
                // tab未变化时同步指示器到当前页
                int position = viewPager.getCurrentItem();
                if (position != -1) {
                    tabLayout.setScrollPosition(position, 0, false);
                }
            }
        }

        // Asks the page for the recorded key to reload its own content.
        if (!TextUtils.isEmpty(currentTabKey)) {
            pagerAdapter.refreshTab(currentTabKey);
        }
    }

    /**
     * Returns true when no pager exists yet, when the counts differ, or when any position holds an
     * unequal tab; e.g. old [theme, game2] against new [theme, prime] differs at index 1.
     */
    private boolean isTabsChanged(List<HomeSubTabEntity> tabs) {
        if (pagerAdapter == null) {
            return true;
        }

        int oldCount = pagerAdapter.getCount();
        int newCount = tabs.size();
        if (oldCount != newCount) {
            return true;
        }

        for (int i = 0; i < newCount; i++) {
            HomeSubTabEntity oldTab = pagerAdapter.getTab(i);
            HomeSubTabEntity newTab = tabs.get(i);
            if (!oldTab.equals(newTab)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView(49);
    }

    /**
     * Each added tab becomes selected if its key matches pendingTabKey, which is then cleared;
     * otherwise only the first tab is selected. The last selection wins, so with pending "social"
     * and tabs [theme, social], theme is selected first and social after it.
     */
    private void bindTabs(List<HomeSubTabEntity> tabs) {
        this.tabs = tabs;
        tabLayout.removeAllTabs();

        for (int i = 0; i < tabs.size(); i++) {
            HomeSubTabEntity tab = tabs.get(i);
            boolean isNeedSelected = !TextUtils.isEmpty(pendingTabKey) && pendingTabKey.equals(tab.tab_key);
            if (isNeedSelected) {
                pendingTabKey = null;
                tabLayout.addTab(createTabView(tab), true);
            } else {
                tabLayout.addTab(createTabView(tab), i == 0);
            }
        }
    }

    /**
     * Inflated without a parent, so the layout params are set explicitly: wrap-content width and
     * 30 dp height.
     */
    @SuppressLint("InflateParams")
    private TabLayout.Tab createTabView(HomeSubTabEntity tab) {
        TextView title = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_follow_sub_tab, null);
        title.setText(tab.tab_title);
        title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) AndroidUnit.DP.toPx(30)));
        return tabLayout.newTab().setCustomView(title);
    }

    /**
     * The adapter is created once and reused; later calls only replace its tabs.
     */
    private void bindPager(List<HomeSubTabEntity> tabs) {
        if (pagerAdapter == null) {
            pagerAdapter = new HomeFollowDiscoveryPagerAdapter(getContext());
            viewPager.setAdapter(pagerAdapter);
        }
        pagerAdapter.setTabs(tabs);
    }

    /**
     * Picks the first tab whose key matches; an empty key or no match leaves the current page
     * unchanged.
     */
    private void selectTabByKey(List<HomeSubTabEntity> tabs, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        int index = -1;
        for (int i = 0, size = tabs.size(); i < size; i++) {
            HomeSubTabEntity tab = tabs.get(i);
            if (TextUtils.equals(key, tab.tab_key)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * markFirst here pairs with the isFirstExpired check in onTabResume, which decides whether to
     * reload after the tab comes back.
     */
    @Override
    public void onTabPause() {
        super.onTabPause();
        IdleTimer.getInstance().markFirst();
        if (pagerAdapter == null) {
            return;
        }
        CyvoZoBaseView view = (CyvoZoBaseView) pagerAdapter.getCurrentView();
        if (view != null) {
            view.onPause();
        }
    }

    /**
     * Cancels the presenter's requests so showData is not called after release.
     */
    @Override
    public void release() {
        super.release();
        presenter.stop();
    }

    /**
     * Tab key asked for before any tabs were bound; consumed and cleared by bindTabs when that tab
     * is added.
     */
    private String pendingTabKey;

    /**
     * With no tabs yet, the key is stored for bindTabs. Otherwise the matching tab is selected,
     * which moves the pager through the tab listener; an unknown key changes nothing.
     */
    public void selectTab(String tabKey) {
        if (CollectionUtils.isEmpty(tabs)) {
            pendingTabKey = tabKey;
        } else {
            pendingTabKey = null;
            int index = -1;
            for (HomeSubTabEntity tab : tabs) {
                if (tab.tab_key.equals(tabKey)) {
                    index = tabs.indexOf(tab);
                }
            }
            if (index != -1) {
                TabLayout.Tab tab = tabLayout.getTabAt(index);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    }
}
