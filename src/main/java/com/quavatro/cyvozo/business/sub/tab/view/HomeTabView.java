/*
 * Hosts a screen of horizontal sub-tabs over a ViewPager with one shared pull-to-refresh. initView
 * inflates the layout, wires the pager, tab strip and refresh handler, then asks the presenter to
 * load tabs. The presenter answers through onTabsLoaded, which reorders or keeps the list, filters
 * it to known tab ids in bindTabs and selects a page. tabEntities holds the unfiltered ordered
 * list while the adapter and TabLayout see only the filtered one, so onRefreshBegin translates
 * positions with shownTabAt. When the view param carries a type, a deeplink config is also fetched
 * to show a floating scheme entry.
 */
package com.quavatro.cyvozo.business.sub.tab.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.config.ConfigLoader;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.business.sub.tab.HomeTabContract;
import com.quavatro.cyvozo.business.sub.tab.presenter.HomeTabPresenter;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.business.sub.tab.view.scheme.SchemeEntity;
import com.quavatro.cyvozo.business.sub.tab.view.scheme.SchemeFloatingView;
import com.quavatro.cyvozo.json.JsonUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 宫格分区TAB页容器
 */
public class HomeTabView extends CyvoZoBaseView implements HomeTabContract.TabListCallback {
    private HomeTabPresenter tabPresenter;
    private ViewPager viewPager;
    private HomeTabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private InkePullToRefresh pullToRefresh;
    private ArrayList<HomeSubTabEntity> tabEntities = new ArrayList<>();
    /**
     * Entity passed in through the view param as the tab to select first; its tab_key seeds
     * tabKey.
     */
    private HomeSubTabEntity initialEntity;
    /**
     * Chooses between the two paths in onTabsLoaded. False reorders the tabs so the requested one
     * comes first. True keeps the loaded order and selects the requested tab by its position.
     */
    private boolean hasDeepLinkType = false;
    private String type = null;
    /**
     * Key of the tab to open first, taken from the passed entity or, failing that, from the view
     * param title.
     */
    private String tabKey = null;
    private View.OnClickListener backClickListener = this::onBackClicked;

    public HomeTabView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must be inflated before initViews looks up its children. initViews must build
        // the adapter before initData requests tabs, because the load callback uses it.
        this.setContentView(R.layout.home_tab_layout);
        this.initViews();
        this.initData();
    }

    /**
     * Only tabs with these ids are shown. The rest are dropped in bindTabs and skipped when
     * positions are counted.
     */
    private List<String> allowedTabIds = Arrays.asList("theme", "game2", "prime", "social", "ktv", "radio");

    /**
     * Selected page index within the filtered list. onPageSelected updates it, and it is reused
     * after reloads.
     */
    private int currentIndex;

    private void bindTabs(ArrayList<HomeSubTabEntity> data) {
        // Empty input keeps the current tabs and selection.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        ArrayList<HomeSubTabEntity> sortList = new ArrayList<>();  //筛选后的
        for (int i = 0; i < data.size(); i++) {
            HomeSubTabEntity tabEntity = data.get(i);
            if (tabEntity == null) {
                continue;
            }
            if (allowedTabIds.contains(tabEntity.tab_id)) {
                sortList.add(tabEntity);
            }
        }

        // Resets the selection when the saved index falls outside the incoming unfiltered list;
        // for example, index 5 with 4 entries becomes 0.
        if (this.currentIndex >= data.size()) {
            this.currentIndex = 0;
        }
        // Tabs are added to the TabLayout with the selected one marked, then the adapter gets the
        // same filtered list and the pager moves to the same index.
        setupTabs(sortList, currentIndex);
        this.pagerAdapter.setTabs(sortList);
        this.viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle call only to the page on screen; other cached pages are not
        // resumed.
        this.pagerAdapter.resumeTabAt(this.viewPager.getCurrentItem());
    }

    @Override
    public void onPause() {
        super.onPause();
        this.pagerAdapter.pauseTabAt(this.viewPager.getCurrentItem());
    }

    private SchemeFloatingView schemeFloatingView;

    private void initViews() {

        this.tabPresenter = new HomeTabPresenter(this);
        this.schemeFloatingView = (SchemeFloatingView) this.findViewById(R.id.home_tab_floatview);
        this.viewPager = (ViewPager) this.findViewById(R.id.home_tab_boundary_vp);
        this.pullToRefresh = (InkePullToRefresh) this.findViewById(R.id.home_tab_pull);
        this.pullToRefresh.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start when no page is primary yet, or when nothing in the current
                // page can scroll further up.
                View currentView = pagerAdapter.getCurrentView();
                if (currentView == null) {
                    return true;
                } else {
                    return !canChildScroll(currentView, -1);
                }
            }

            // Walks the tree from the last child down and returns true as soon as any descendant,
            // or the view itself, can scroll in the given direction; -1 means upward.
            private boolean canChildScroll(View view, int content) {
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    for (int i = group.getChildCount() - 1; i >= 0; --i) {
                        if (canChildScroll(group.getChildAt(i), content)) {
                            return true;
                        }
                    }
                }
                return view.canScrollVertically(content);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The tab list is reloaded and the current tab refreshed together; currentIndex
                // is mapped to the tab shown at that position after filtering.
                requestData();
                if (CollectionUtils.isEmpty(tabEntities)) {
                    return;
                }
                // currentIndex counts shown tabs only. With tabs [theme, x, radio], where x is not
                // an allowed id, index 1 refreshes radio.
                HomeSubTabEntity tabEntity = shownTabAt(currentIndex);
                if (tabEntity == null) {
                    return;
                }
                pagerAdapter.refreshTab(tabEntity.tab_key);
            }
        });
        this.tabLayout = (TabLayout) this.findViewById(R.id.home_tab_tablayout);
        // All tab labels use white whatever their selection state.
        tabLayout.setTabTextColors(ColorStateList.valueOf(getContext().getResources().getColor(R.color.white)));
        // Tab clicks move the pager and swipes move the tab selection.
        TabLayoutPagerBinder.bindPager(tabLayout, viewPager);

        this.pagerAdapter = new HomeTabPagerAdapter(this.getContext());
        this.viewPager.setAdapter(this.pagerAdapter);

        this.findViewById(R.id.home_tab_back_llyt).setOnClickListener(this.backClickListener);

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so later reloads and refreshes keep the same page.
                currentIndex = position;
                if (!CollectionUtils.isEmpty(tabEntities)) {
                    if(position< tabEntities.size()){
                        // Reports the selected channel with its position; the size check keeps the
                        // lookup in range.
                        HallTrackReporter.reportChannel(position, tabEntities.get(position).tab_key, "channel");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void onBackClicked(View v) {
        // Finishes the hosting screen, so the view's context must be an Activity for the cast to
        // hold.
        if (v.getId() == R.id.home_tab_back_llyt) {
            ((Activity) this.getContext()).finish();
        }
    }

    private void requestData() {
        this.tabPresenter.load();
    }

    private HomeSubTabEntity shownTabAt(int index) {
        // Counts only non-null entities with allowed ids, so the index matches adapter positions.
        // Returns null when the index reaches or passes the number of shown tabs.
        int shown = 0;
        for (HomeSubTabEntity entity : tabEntities) {
            if (entity != null && allowedTabIds.contains(entity.tab_id)) {
                if (shown == index) {
                    return entity;
                }
                shown++;
            }
        }
        return null;
    }

    private void initData() {
        // data is cast to HomeSubTabEntity, so the caller must pass that type or null.
        initialEntity = (HomeSubTabEntity) this.getViewParam().data;//传入的选中项
        type = this.getViewParam().type;

        if (initialEntity != null) {
            tabKey = initialEntity.tab_key;
        } else {
            tabKey = this.getViewParam().title;
        }

        // Tabs are requested before the deeplink config; the two requests run independently.
        this.requestData();
        if (TextUtils.isEmpty(type)) {
            this.hasDeepLinkType = false;
        } else {//走deeplink逻辑
            this.hasDeepLinkType = true;
            this.handleDeepLink();
        }
    }

    /**
     * 设置tab
     *
     * @param tabEntities tab实体
     */
    private void setupTabs(List<HomeSubTabEntity> tabEntities, int selectIndex) {
        // Clears the old tabs so a reload replaces them rather than appending.
        this.tabLayout.removeAllTabs();
        int tabSize = tabEntities.size();
        int i = 0;
        while (i < tabSize) {
            HomeSubTabEntity tabEntity = tabEntities.get(i);
            TabLayout.Tab tab = this.createTabItem(tabEntity);
            // Only the tab at selectIndex is added as selected.
            this.tabLayout.addTab(tab, selectIndex == i);
            ++i;
        }
    }

    @SuppressLint("InflateParams")
    private TabLayout.Tab createTabItem(HomeSubTabEntity tabEntity) {
        TextView customView = (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.view_follow_sub_tab, null);
        customView.setText(tabEntity.tab_title);
        // Fixed height of 30dp converted to pixels; the width wraps the title.
        LinearLayout.LayoutParams byView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) AndroidUnit.DP.toPx(30));
        customView.setLayoutParams(byView);
        return this.tabLayout.newTab().setCustomView(customView);
    }

    @Override
    public void onTabsLoaded(ArrayList<HomeSubTabEntity> data) {
        // The refresh indicator completes on every load, empty results included; an empty list leaves
        // the current tabs as they are.
        this.pullToRefresh.refreshComplete();
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // Without a deeplink type, the requested tab is moved to the front of tabEntities, so it
        // is shown first when its id is allowed.
        if (!hasDeepLinkType) {
            reorderTabs(data, tabKey);
            bindTabs(tabEntities);
            this.viewPager.setCurrentItem(this.currentIndex);
        } else {
            // With a deeplink type the loaded order is kept, and the requested tab is found by
            // position instead.
            tabEntities.clear();
            tabEntities.addAll(data);
            bindTabs(tabEntities);
            selectInitialTab(tabKey, data);
        }
    }

    private void selectInitialTab(String tab_key, List<HomeSubTabEntity> tabs) {
        if (TextUtils.isEmpty(tab_key)) {
            this.viewPager.setCurrentItem(this.currentIndex);
            return;
        }

        // A nonzero currentIndex means a page was already chosen, for example by a swipe, so a
        // reload keeps it rather than jumping back to the requested tab.
        if (this.currentIndex != 0) {
            this.viewPager.setCurrentItem(this.currentIndex);
        } else {
            // Positions are counted among shown tabs only. For example, [social, x, radio] with
            // key radio selects index 1. If the key is not found, the page set by bindTabs stays.
            int shown = 0;
            for (int i = 0; i < tabs.size(); i++) {
                HomeSubTabEntity tab = tabs.get(i);
                if (tab == null || !allowedTabIds.contains(tab.tab_id)) continue;
                if (tab_key.equals(tab.tab_key)) {
                    this.currentIndex = shown;
                    this.viewPager.setCurrentItem(this.currentIndex);
                    break;
                }
                shown++;
            }
        }
    }

    private void reorderTabs(List<HomeSubTabEntity> data, String tab_key) {
        tabEntities.clear();
        // If no entity matches tab_key, realIndex stays 0 and the list keeps its order.
        int realIndex = 0;
        for (int i = 0; i < data.size(); i++) {
            HomeSubTabEntity tabEntity = data.get(i);
            if (TextUtils.equals(tab_key, tabEntity.tab_key)) {
                realIndex = i;
                break;
            }
        }
        HomeSubTabEntity realEntity = data.get(realIndex);
        // Marks the requested entity as selected in place, on the same object held in the loaded
        // data.
        realEntity.select = 1;
        tabEntities.add(0, realEntity);

        // Rotates the list: entries after the requested one follow it, then those before it. For
        // example, [a, b, c, d] with key c becomes [c, d, a, b].
        for (int i = realIndex + 1; i < data.size(); i++) {
            HomeSubTabEntity tabEntity = data.get(i);
            tabEntities.add(tabEntity);
        }

        for (int i = 0; i < realIndex; i++) {
            HomeSubTabEntity tabEntity = data.get(i);
            tabEntities.add(tabEntity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null if initView never ran.
        if (this.tabPresenter != null) {
            this.tabPresenter.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 显示scheme
     */
    private void handleDeepLink() {
        // Loads the deeplink config as a string; success parses and shows it, failure hides the
        // floating view.
        ConfigLoader.loadConfigString("deeplink").subscribe(this::handleSchemeJson, this::onDeepLinkError);
    }

    private void handleSchemeJson(String json) {
        // An empty config string leaves the floating view as it is.
        if (!TextUtils.isEmpty(json)) {
            List<SchemeEntity> data = JsonUtils.parseList(json, SchemeEntity.class);
            showScheme(data);
        }
    }

    private void onDeepLinkError(Throwable e) {
        this.schemeFloatingView.setVisibility(View.GONE);
    }

    private void showScheme(List<SchemeEntity> data) {
        if (TextUtils.isEmpty(this.type)) {
            this.schemeFloatingView.setVisibility(View.GONE);
            return;
        }
        if (CollectionUtils.isEmpty(data)) {
            this.schemeFloatingView.setVisibility(View.GONE);
            return;
        }
        // The first non-null entry whose type equals this view's type wins; later matches are
        // ignored.
        for (SchemeEntity entity : data) {
            if (entity == null) {
                continue;
            }
            if (TextUtils.isEmpty(entity.getType())) {
                continue;
            }
            if (type.equals(entity.getType())) {
                schemeFloatingView.setSchemeEntity(entity);
                schemeFloatingView.updateTopMargin();
                schemeFloatingView.setImageURI(entity.getIcon());
                // The view is filled in at once but made visible only 500 ms later.
                postDelayed(this::showSchemeView, 500);
                break;
            }
        }
    }

    private void showSchemeView() {
        this.schemeFloatingView.setVisibility(View.VISIBLE);
    }
}
