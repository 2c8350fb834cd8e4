package com.quavatro.cyvozo.business.neighbour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.topbar.helper.MagicIndicatorBinder;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigator;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigatorAdapter;
import com.quavatro.cyvozo.base.ui.topbar.base.IndicatorView;
import com.quavatro.cyvozo.base.ui.topbar.base.MagicIndicator;
import com.quavatro.cyvozo.base.ui.topbar.base.PagerTitleView;
import com.quavatro.cyvozo.base.ui.topbar.indicator.AlonePagerIndicator;
import torviNor.widget.topbar.title.ColorTransitionPagerTitleView;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.hall.BadgePagerTitleView;
import com.quavatro.cyvozo.business.hall.aspect.PageStackAspect;
import com.quavatro.cyvozo.business.hall.config.ShortVideoLauncher;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.main.presenter.MainPresenter;
import com.quavatro.cyvozo.business.main.entry.legacy.MainView;
import com.quavatro.cyvozo.business.main.ui.listener.TabListener;
import com.quavatro.cyvozo.business.neighbour.event.HideMaskEvent;
import com.quavatro.cyvozo.business.neighbour.bean.KeyValue;
import com.quavatro.cyvozo.business.neighbour.dialog.AnimCopyDialog;
import com.quavatro.cyvozo.business.neighbour.presenter.SameCityState;
import com.quavatro.cyvozo.business.neighbour.presenter.SubTabPresenter;
import com.quavatro.cyvozo.business.neighbour.view.NearbyTabsListener;
import com.quavatro.cyvozo.business.neighbour.view.nearbyfilter.NearbySelectDialog;
import com.quavatro.cyvozo.business.neighbour.view.samecity.SameCityGreetView;
import com.quavatro.cyvozo.business.neighbour.view.samecity.SameCityView;
import com.quavatro.cyvozo.business.neighbour.view.widget.TabPagerAdapter;
import com.quavatro.cyvozo.common.plugin.model.Gender;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.dynamiccomponent.view.listview.HomeHallDynamicView;
import com.quavatro.cyvozo.imchat.api.entity.ids.RoomIdHolder;
import com.quavatro.cyvozo.imchat.voicesign.VoiceSignManager;
import com.quavatro.cyvozo.increase.event.collect.scheduled.ScheduledEventCollector;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGreetWindowClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabVisit;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.functions.Action1;

/**
 * 附近tab
 */
@SuppressLint("NewApi")
public class RecentFragment extends BaseFragment implements View.OnClickListener, TabListener, NearbyTabsListener {
    private FrameLayout container;
    private View rootView;
    private InkeViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<TabPagerAdapter.TabItem> pageItems;
    private List<TabCategory> categories;
    private MagicIndicator magicIndicator;
    private AlonePagerIndicator alonePagerIndicator;
    private int scrollState;
    private final int normalColor = AppContext.getResources().getColor(R.color.inke_color_72);
    private final int selectedColor = AppContext.getResources().getColor(R.color.inke_color_100);
    private int currentPosition = 0;
    private int lastPagerPosition = -1;
    private final MainPresenter presenter = new MainPresenter(this);
    private final SubTabPresenter dataLoader = new SubTabPresenter(this);
    private String pendingTabKey = null;
    private int lastNavPosition = -1;
    private TextView msgNumView;                //未读数
    private View publishView;                    //发布动态
    private View msgView;                        //消息中心
    private Action1<Boolean> refreshAction;
    private CommonNavigator navigator;
    private NearbySelectDialog filterDialog;
    private ImageView messageWindowView;
    private SameCityGreetView greetView;
    private View maskView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoLoader.runWhenLoaded(null, getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The join point is handed to PageStackAspect in finally, so the aspect is notified even
        // if view setup or loading throws.
        JoinPoint point = Factory.makeJP(onActivityCreatedPoint, this, this, savedInstanceState);
        try {
            super.onActivityCreated(savedInstanceState);
            initViews();
            loadData();
        } finally {
            PageStackAspect.aspectOf().onRecentActivityCreated(point);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_tab_recent_no_scroll, container, false);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The boolean is boxed because join point arguments are objects.
        JoinPoint point = Factory.makeJP(onHiddenChangedPoint, this, this, Conversions.booleanObject(hidden));
        try {
            super.onHiddenChanged(hidden);
            //当切换到当前fragment时
            if (!hidden) {
                if (refreshAction != null)
                    Observable.just(false).subscribe(refreshAction);
                // Bounds check on the position, because categories may still be empty or null
                // before the tabs arrive.
                if (categories != null && currentPosition >= 0 && currentPosition < categories.size()) {
                    TabCategory tabCategory = categories.get(currentPosition);
                    ScheduledEventCollector.getInstance().start("home.nearby", tabCategory.getTab_id(), tabCategory.getTab_key());
                }
            }
        } finally {
            PageStackAspect.aspectOf().onRecentHiddenChanged(point);
        }
    }

    @Override
    public void onDestroyView() {
        JoinPoint point = Factory.makeJP(onDestroyViewPoint, this, this);
        try {
            super.onDestroyView();
        } finally {
            PageStackAspect.aspectOf().onRecentDestroyView(point);
        }
    }

    private void initViews() {
        rootView = getView();
        if (rootView == null) {
            return;
        }
        StatusBarUtil.apply(getActivity());
        container = rootView.findViewById(R.id.fl_container);
        applyStatusBarMargin();
        viewPager = rootView.findViewById(R.id.recent_pager);
        // Keeps up to 3 pages on each side alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        magicIndicator = rootView.findViewById(R.id.indicator);
        publishView = rootView.findViewById(R.id.home_follow_feed_pub);
        msgView = rootView.findViewById(R.id.fl_msg);
        msgNumView = rootView.findViewById(R.id.msg_num);
        publishView.setOnClickListener(this);
        msgView.setOnClickListener(this);
        messageWindowView = rootView.findViewById(R.id.iv_message_window);
        messageWindowView.setOnClickListener(this);
        messageWindowView.setVisibility(View.VISIBLE);
        greetView = rootView.findViewById(R.id.greet_view);
        greetView.setOnClickListener(this);
        greetView.setMessageWindowView(messageWindowView);
        maskView = rootView.findViewById(R.id.mack_view);
        registerEventBus();
    }

    private void applyStatusBarMargin() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (lp != null) {
            // Adds the status bar height to any existing top margin. Running this twice would add
            // it twice; initViews is the only caller.
            lp.topMargin += StatusBarUtil.getStatusBarHeight(getContext());
            lp.bottomMargin = 0;
            container.setLayoutParams(lp);
        }
    }

    public void refreshCurrentPage() {
        if (pagerAdapter != null && viewPager != null) {
            // Destroying the current page's view forces it to be rebuilt, which is how this
            // refresh works.
            pagerAdapter.destroyView(viewPager.getCurrentItem());
        }
    }

    /**
     * 取消暂停刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeContent();
        if (navigator != null) {
            navigator.setReselectWhenLayout(true);
        }
        // The current page is resumed only while the fragment is visible to the user.
        if (pagerAdapter != null && viewPager != null && getUserVisibleHint()) {
            pagerAdapter.resumeView(viewPager.getCurrentItem());
        }
        // The refresh action fires only when the main tab index is 1.
        if (MainView.currentTab == 1) {
            if (viewPager != null) {
                if (refreshAction != null)
                    Observable.just(false).subscribe(refreshAction);
            }
        }
        if (null != greetView) {
            greetView.refreshGreetCount();
        }
    }


    public void resumeContent() {
    }

    /**
     * 暂停当前页面
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausing mirrors resumeView in onResume for the current page; dynamic playback and voice
        // are stopped too.
        if (pagerAdapter != null && viewPager != null) {
            pagerAdapter.pauseView(viewPager.getCurrentItem());
        }

        if (navigator != null) {
            navigator.setReselectWhenLayout(false);
        }

        ServiceLocator.getInstance().postEvent("event_dynamic_stop");
        VoiceSignManager.getInstance().stop3();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregistered in onDestroy rather than onDestroyView, matching registration in initViews.
        // The checks make both calls idempotent.
        unregisterEventBus();
        super.onDestroy();
    }

    private void setupTabs() {
        pagerAdapter = new TabPagerAdapter(pageItems, categories);
        viewPager.setAdapter(pagerAdapter);
        final int firstPadding = DensityUtils.dpToPx(AppContext.getContext(), 15);
        final int padding = DensityUtils.dpToPx(AppContext.getContext(), 10);
        navigator = new CommonNavigator(getActivity());
        navigator.setOnPageChangeListener(new PageChangeListener());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categories == null ? 0 : categories.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ColorTransitionPagerTitleView colorTransitionTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionTitleView.setText(categories.get(index) == null ? "" : categories.get(index).getTab_title());
                colorTransitionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                colorTransitionTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                colorTransitionTitleView.setNormalColor(normalColor);
                colorTransitionTitleView.setSelectedColor(selectedColor);
                colorTransitionTitleView.setGravity(Gravity.BOTTOM);
                badgePagerTitleView.setOnClickListener(view -> {
                    // Tapping the current tab refreshes its page instead of switching. Either way
                    // the badge is cleared.
                    if (index == viewPager.getCurrentItem()) {
                        refreshCurrentPage();
                    } else {
                        viewPager.setCurrentItem(index);
                    }
                    badgePagerTitleView.setBadgeView(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                });

                // The first title gets 15dp of left padding and the others 10dp, so the first tab
                // is inset from the edge.
                if (index == 0) {
                    colorTransitionTitleView.setPadding(firstPadding, 0, padding, 0);
                } else {
                    colorTransitionTitleView.setPadding(padding, 0, padding, 0);
                }

                badgePagerTitleView.setInnerPagerTitleView(colorTransitionTitleView);
                badgePagerTitleView.setAutoCancelBadge(true);
                return badgePagerTitleView;
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                initIndicator(context);
                return alonePagerIndicator;
            }
        });

        magicIndicator.setNavigator(navigator);
        MagicIndicatorBinder.bind(magicIndicator, viewPager);
        // The adapter is told the position before the pager jumps there without animation, so the
        // restored page is treated as selected.
        pagerAdapter.setCurrentPosition(currentPosition);
        viewPager.setCurrentItem(currentPosition, false);

        // Replays a selection requested before the pager had pages, then clears it so it is not
        // applied twice.
        if (!TextUtils.isEmpty(pendingTabKey)) {
            selectTab(pendingTabKey, true);
            pendingTabKey = null;
        }
    }


    private void initIndicator(Context context) {
        // The indicator is built once and reused on every getIndicator call. Sizes are multiples
        // of 2dp: the line is 4dp high, 24dp wide, with a 2dp radius and 10dp y offset.
        if (alonePagerIndicator == null) {
            int gap = DensityUtils.dpToPx(AppContext.getContext(), 2);
            alonePagerIndicator = new AlonePagerIndicator(context);
            alonePagerIndicator.setLineHeight(gap * 2);
            alonePagerIndicator.setLineWidth(gap * 12);
            alonePagerIndicator.setRoundRadius(gap);
            alonePagerIndicator.setYOffset(gap * 5);
            alonePagerIndicator.setMode(2);
            alonePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
            alonePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            AlonePagerIndicator.IndicatorColor colors = new AlonePagerIndicator.IndicatorColor(AppContext.getResources().getColor(R.color.color_06D1F5), AppContext.getResources().getColor(R.color.color_1CEACB));
            alonePagerIndicator.setColors(colors);
        }

    }


    protected void loadData() {
        initTabLists();
        presenter.loadCount();
        dataLoader.loadHomeSubTabs();
    }

    private void initTabLists() {
        // Fresh lists on each load, so onTabsUpdated appends to empty lists.
        categories = new ArrayList<>();
        pageItems = new ArrayList<>();
    }

    private void addDefaultTabs() {
        // The title comes from the cached value, falling back to the literal default. Index 0 is
        // the SameCityView page and index 1 the HomeHallDynamicView page, so categories and
        // pageItems must stay in the same order.
        String city = PreferenceStore.of("SAME_CITY_CACHE", "同城的人").get();
        TabCategory categoryN = new TabCategory(city,
                "09920191202TXMER", "nearbylive", 1, 0L);
        TabCategory categoryZ = new TabCategory(AppContext.getString(R.string.hall_square),
                "00520190823JBE00", "00520190823JBE00", 0, 0L);
        categories.add(categoryN);
        categories.add(categoryZ);

        ViewParam paramZ = new ViewParam();
        paramZ.extras = new Bundle();
        paramZ.extras.putString("TAB_KEY", "00520190823JBE00");
        paramZ.extras.putString("from", "00520190823JBE00");
        ViewParam paramN = new ViewParam();
        paramN.extras = new Bundle();
        paramN.extras.putString("TAB_KEY", "09920191202TXMER");
        pageItems.add(new TabPagerAdapter.TabItem(SameCityView.class, paramN));
        pageItems.add(new TabPagerAdapter.TabItem(HomeHallDynamicView.class, paramZ));
    }

    @Override
    public void onTabsUpdated(List<TabPagerAdapter.TabItem> ipage, List<TabCategory> icategories) {
        if (CollectionUtils.isEmpty(ipage) || CollectionUtils.isEmpty(icategories)) {
            addDefaultTabs();
        } else {
            pageItems.addAll(ipage);
            categories.addAll(icategories);
            // Caches the title of the matching tab so the default same-city tab can show it the
            // next time the fallback is used.
            for (TabCategory c : icategories) {
                if ("09920191202TXMER".equals(c.getTab_key())) {
                    PreferenceStore.of("SAME_CITY_CACHE", "同城的人").set(c.getTab_title());
                    break;
                }
            }
        }
        // Tabs are built only after both lists are filled, because the adapter and navigator read
        // them directly.
        setupTabs();
    }

    public void refreshCurrentTab() {
        if (viewPager != null)
            trackTabVisit(viewPager.getCurrentItem());
    }

    private void trackTabVisit(int position) {
        // Reads the category at position without a bounds check. The gender preference defaults to
        // 3 when unset.
        String tab_key = categories.get(position).getTab_key();
        PreferenceManager manager = PreferenceManager.getInstance();
        int gender = manager.getInt("select_nearby_gener", 3);
        TrackHallTabVisit track = new TrackHallTabVisit();
        track.tab_key = tab_key;
        track.gender = String.valueOf(Gender.getInterestParam(gender));
        track.city = "";
        TrackDispatcher.track(track);
    }

    public String getCurrentTabKey() {
        // Returns an empty string when there are no tabs or the pager index is past the list.
        if (categories == null || categories.isEmpty() || viewPager.getCurrentItem() > categories.size() - 1)
            return "";
        return (categories.get(viewPager.getCurrentItem())).getTab_key();
    }

    private class PageChangeListener implements CommonNavigator.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle (scrollState not 0), the selection update is left to
            // onPageScrollStateChanged, so the adapter is told only once the pager is idle.
            if (scrollState == 0 && pagerAdapter != null) {
                pagerAdapter.updateSelection(viewPager.getCurrentItem());
                currentPosition = viewPager.getCurrentItem();
            }

            // The visit is tracked only when the selected position changes, so re-selecting the
            // same tab does not produce a second visit event.
            if (lastNavPosition != position) {
                trackTabVisit(position);
                lastNavPosition = position;
            }

            if (refreshAction != null)
                Observable.just(false).subscribe(refreshAction);

            //TAB信息
            TabCategory tabCategory = categories.get(position);
            final String tabKey = tabCategory.getTab_key();

            //根据tab切换发布按钮和打招呼入口的显示
            switch (tabKey) {
                case "09920191202ZO8IK":
                case "09920191202TXMER":
                    publishView.setVisibility(View.GONE);
                    showGreetViews();
                    break;
                case "00520190823JBE00":
                    publishView.setVisibility(View.VISIBLE);
                    hideGreetViews();
                    // Voice playback is stopped on the tab that hides the greet views.
                    VoiceSignManager.getInstance().stop3();
                    break;
                default:
                    publishView.setVisibility(View.GONE);
                    showGreetViews();
                    break;
            }

            ScheduledEventCollector.getInstance().start("home.nearby", tabCategory.getTab_id(), tabCategory.getTab_key());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (scrollState == 0 && pagerAdapter != null) {
                int currentItem = viewPager.getCurrentItem();
                // updateSelection runs only when the idle page differs from the last idle page.
                // Repeated idle callbacks on the same page are ignored.
                if (lastPagerPosition != currentItem) {
                    pagerAdapter.updateSelection(currentItem);
                }
                lastPagerPosition = currentItem;
            }
        }
    }

    private int getTabIndex(String tabKey) {
        int index = -1;
        if (!TextUtils.isEmpty(tabKey) && !CollectionUtils.isEmpty(categories)) {
            for (int i = 0; i < categories.size(); i++) {
                TabCategory category = categories.get(i);
                if (tabKey.equals(category.getTab_key())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public void selectTab(String tabKey, boolean force) {
        // With an empty key, page 0 is resumed. It is moved to only when force is set, and
        // lastPagerPosition is synced so the next idle scroll state does not call updateSelection
        // again.
        if (TextUtils.isEmpty(tabKey)) {
            if (viewPager != null && viewPager.getChildCount() != 0 && pagerAdapter != null && viewPager != null) {
                pagerAdapter.resumeView(0);
                if (force) {
                    viewPager.setCurrentItem(0, false);
                    lastPagerPosition = 0;
                }
            }
        }
        // An empty key, or a pager with no children yet, is stored in pendingTabKey; setupTabs
        // replays it once the tabs exist and then clears it.
        if (TextUtils.isEmpty(tabKey) || viewPager == null || viewPager.getChildCount() == 0) {
            pendingTabKey = tabKey;
        } else {
            int position = -1;
            // Only the "same_city" and "recommend" aliases map to a tab key. Any other key falls
            // through with position -1, so the pager goes to page 0 and the key stays pending.
            switch (tabKey) {
                case "same_city":
                    position = getTabIndex("09920191202TXMER");
                    break;
                case "recommend":
                    position = getTabIndex("09920191202ZO8IK");
                    break;
            }
            if (position >= 0) {
                viewPager.setCurrentItem(position, false);
                lastPagerPosition = position;
            } else {
                viewPager.setCurrentItem(0, false);
                pendingTabKey = tabKey;
            }
            //关闭打招呼列表弹窗
            if (null != greetView.getmIMChatGreetsListDialog()) {
                greetView.getmIMChatGreetsListDialog().dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before any handling.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();

        if (id == R.id.fl_msg) {
            onMessageClick(v);
        } else if (id == R.id.home_follow_feed_pub) {
            onPublishClick(v);
        }

        if (v.getId() == R.id.iv_message_window) {
            // Records the greet window open time in whole seconds.
            SameCityState.getInstance().setGreetTimeStamp(System.currentTimeMillis() / 1000);
            // Assumes the fragment's context is an Activity; a null context skips opening in
            // openGreetWindow.
            openGreetWindow((Activity) getContext(), "same_city");
            TrackGreetWindowClick trackGreetWindowClick = new TrackGreetWindowClick();
            trackGreetWindowClick.is_greet = String.valueOf(0);
            TrackDispatcher.track(trackGreetWindowClick);
        }
    }

    private void openGreetWindow(Activity activity, String from) {
        if (activity != null) {
            greetView.showGreetsDialog(activity, from);
        }
    }

    private void onPublishClick(View view) {
        // Captures the fragment so the publish screen opens after the native libraries finish
        // loading.
        RecentFragment fragment = RecentFragment.this;
        SoLoader.runWhenLoaded(() -> {
            fragment.openHallPublish();
        }, getActivity());
    }

    private void openHallPublish() {
        ShortVideoLauncher.launchTimelinePublish(getContext(), MainView.currentTab);
    }

    private void onMessageClick(View view) {
        presenter.refresh();
        TrackMessEnter mess = new TrackMessEnter();
        mess.enter = "tongcheng";
        mess.obj_uid = "";
        TrackDispatcher.track(mess);
    }

    @Override
    public void setUnreadCount(int count) {
        // Hidden first, so counts of zero or less leave it hidden. Counts above 99 show the
        // resource's overflow text instead of the number.
        msgNumView.setVisibility(View.GONE);
        if (count <= 0) {
            return;
        }
        String desc = count <= 99 ? String.valueOf(count) : getResources().getString(R.string.sixin_unread_more);
        msgNumView.setText(desc);
        msgNumView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openContacts() {
        ServiceLocator.getInstance().buildRoute(getActivity(), "contacts_activity").withParam("pv_enter", "hall").withParam("pv_sub", "").navigate();
    }

    /**
     * 设置fragment刷新监听
     *
     * @param mPageActiveAction
     */
    public void setRefreshAction(Action1<Boolean> mPageActiveAction) {
        this.refreshAction = mPageActiveAction;
    }


    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public void onEventMainThread(RoomIdHolder roomId) {
        if (null == roomId)
            return;
        // Only a holder whose roomId is 1 refreshes the unread and greet counts.
        if (roomId.roomId == 1) {
            presenter.loadCount();
            greetView.refreshGreetCount();
        }
    }

    public void onEventMainThread(KeyValue KeyValue) {
        // Shows the copy dialog and the mask. The mask is hidden again only by a HideMaskEvent.
        AnimCopyDialog animCopyDialog = new AnimCopyDialog((Activity) this.getContext(), KeyValue.key, KeyValue.value);
        animCopyDialog.show();
        maskView.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(HideMaskEvent keyValue) {
        maskView.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The filter dialog is dismissed on a configuration change rather than kept across it.
        if (filterDialog != null && filterDialog.isShowing()) {
            filterDialog.dismiss();
        }
    }

    private void showGreetViews() {
        messageWindowView.setVisibility(View.VISIBLE);
        greetView.setVisibility(View.VISIBLE);
    }

    private void hideGreetViews() {
        messageWindowView.setVisibility(View.GONE);
        greetView.setVisibility(View.GONE);
    }

    private static JoinPoint.StaticPart onActivityCreatedPoint;
    private static JoinPoint.StaticPart onHiddenChangedPoint;
    private static JoinPoint.StaticPart onDestroyViewPoint;


    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RecentFragment.java", RecentFragment.class);
        onActivityCreatedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityCreated", "com.quavatro.cyvozo.business.neighbour.RecentFragment", "android.os.Bundle", "savedInstanceState", "", "void"), 156);
        onHiddenChangedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onHiddenChanged", "com.quavatro.cyvozo.business.neighbour.RecentFragment", "boolean", "hidden", "", "void"), 169);
        onDestroyViewPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroyView", "com.quavatro.cyvozo.business.neighbour.RecentFragment", "", "", "", "void"), 184);
    }

}
