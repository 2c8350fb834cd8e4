/*
 * Horizontal row of tab items built from the tab list that HomeSubTabManager holds. refresh clears
 * the row and rebuilds it. If the list is empty, it hides the row and asks the manager to reload,
 * and the listener adds the tabs once they arrive. The screen width, less a fixed spacing, is
 * split evenly between the items. A tap first records a visit and then opens a screen chosen by
 * the tab's tab_id. show and hide slide the row in from the top or out to the top over 400 ms.
 */
package com.quavatro.cyvozo.business.recommend.view.head;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.HourBillboardActivity;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.fm.view.FmHallActivity;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.recommend.view.widget.RecTabItem;
import com.quavatro.cyvozo.business.same.city.DistrictRankingActivity;
import com.quavatro.cyvozo.business.sub.tab.HomeTabActivity;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabManager;
import com.quavatro.cyvozo.common.plugin.model.Gender;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabVisit;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.List;

public class HomeHallRecTopHeaderView extends LinearLayout {

    private int minItemWidth;
    /**
     * 28 dp taken once off the screen width before it is divided between the tabs.
     */
    private int spacing;

    public HomeHallRecTopHeaderView(Context context) {
        this(context, null);
    }

    public HomeHallRecTopHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHallRecTopHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both shorter constructors chain into this one, so the pixel sizes are always set.
        minItemWidth = DensityUtils.dpToPx(getContext(), 69);
        spacing = DensityUtils.dpToPx(getContext(), 28);
    }

    public void refresh() {
        // addTabs only appends views, so the old items are cleared first to avoid duplicates.
        removeAllViews();
        List<HomeSubTabEntity> tabs = HomeSubTabManager.getInstance().getTabs();
        if (!CollectionUtils.isEmpty(tabs)) {
            addTabs(tabs);
        } else {
            // The row stays hidden until the manager reports new tabs through subTabListener.
            HomeSubTabManager.getInstance().refresh(subTabListener);
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the updated tabs but leaves visibility untouched. In this class the row stays GONE
     * after refresh until show is called, unless a subclass overrides addTabs.
     */
    HomeSubTabManager.OnTabsUpdatedListener subTabListener = new HomeSubTabManager.OnTabsUpdatedListener() {
        @Override
        public void onTabsUpdated() {
            List<HomeSubTabEntity> tabs = HomeSubTabManager.getInstance().getTabs();
            if (!CollectionUtils.isEmpty(tabs)) {
                addTabs(tabs);
            }
        }
    };

    /**
     * Appends items without clearing, so callers must clear the row or check that it is empty
     * first. Each item width is (screen width - spacing) / tab count, using integer division. For
     * example, a 1080 px screen at density 3 gives 1080 - 84 = 996 px, and four tabs get 249 px
     * each.
     */
    protected void addTabs(List<HomeSubTabEntity> tabs) {
        int width = 0;
        int itemWidth = minItemWidth;
        int screenWidth = DensityUtils.getScreenWidth(getContext());
        if (tabs.size() > 0) {
            width = screenWidth - spacing;
            itemWidth = width / tabs.size();
        }
        for (int i = 0; i < tabs.size(); i++) {
            HomeSubTabEntity subTab = tabs.get(i);
            RecTabItem recTabItem = new RecTabItem(getContext());
            recTabItem.setEventListener(tabItemListener);
            // The tag holds the item's index in the tab list.
            recTabItem.setTag(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dpToPx(getContext(), 73), 1);
            layoutParams.gravity = Gravity.CLIP_VERTICAL;
            recTabItem.setRecItemWidth(itemWidth);
            recTabItem.setLayoutParams(layoutParams);
            addView(recTabItem);
            // Bound after it is added to the row.
            recTabItem.bind(subTab);
        }
    }

    private void trackTabVisit(HomeSubTabEntity tab) {
        TrackHallTabVisit trackHallTabVisit = new TrackHallTabVisit();

        String tabKey = tab.tab_key;
        // Only the tab with key "FUJINABCD" gets a gender field. It is read from the
        // "select_nearby_gener" preference, defaulting to 3, and mapped through
        // Gender.getInterestParam.
        if (!TextUtils.isEmpty(tabKey) && tabKey.equals("FUJINABCD")) {
            int gener = PreferenceManager.getInstance().getInt("select_nearby_gener", 3);
            trackHallTabVisit.gender = String.valueOf(Gender.getInterestParam(gener));
        }

        trackHallTabVisit.tab_key = tabKey;
        TrackDispatcher.track(trackHallTabVisit);
    }

    private RecTabItem.TabClickListener tabItemListener = new RecTabItem.TabClickListener() {
        @Override
        public void onTabClick(HomeSubTabEntity tab, int position) {
            trackTabVisit(tab);
            // Every tap is tracked, but a tab_id that matches none of these cases opens nothing.
            // Only "radio" also reports the channel with the tab's position.
            switch (tab.tab_id) {
                case "radio":
                    HallTrackReporter.reportChannel(position, tab.tab_key, "hall");
                    FmHallActivity.startActivity(getContext(), tab.tab_key, "hall", true);
                    break;
                case "province":
                    openDistrictRanking(getContext(), tab.tab_key, tab.tab_title);
                    break;
                case "theme":
                    openHomeTab(getContext(), tab);
                    break;
                case "hour":
                    HourBillboardActivity.startActivity(getContext(), tab.tab_key);
                    break;
                case "web":
                    // Opens the tab's url through the web view route, marked as coming from the
                    // home hall.
                    WebKitParam param = new WebKitParam(tab.url);
                    param.setFrom("homeHall");
                    ServiceLocator.getInstance().buildRoute(getContext(), "web_view_activity")
                            .withParam("WebKitParam", param).navigate();
                    break;
                case "homie":
                    ServiceLocator.getInstance().buildRoute(getContext(), "home_party")
                            .withParam("TAB_KEY", tab.tab_key)
                            .withParam("TAB_TITLE", tab.tab_title)
                            .navigate();
                    break;
            }
        }
    };

    public void show() {

        List<HomeSubTabEntity> tabs = HomeSubTabManager.getInstance().getTabs();
        // With no tabs there is nothing to show, so visibility and animation stay as they are.
        if (CollectionUtils.isEmpty(tabs)) {
            return;
        }

        int childCount = getChildCount();
        // Items are built only when the row is empty, so calling show repeatedly does not
        // duplicate tabs.
        if(childCount <= 0) {
            addTabs(tabs);
        }

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_in_from_top);
        anim.setDuration(400);

        // Cancels any slide still running so that the new one starts from its beginning.
        this.clearAnimation();
        this.startAnimation(anim);

        this.setVisibility(View.VISIBLE);
    }

    public void hide(boolean animated) {

        // Hiding a row that is not visible does nothing and plays no slide-out.
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        if (animated) {
            Animation anim = AnimationUtils.loadAnimation(getContext(),
                    R.anim.anim_slide_out_to_top);
            anim.setDuration(400);

            this.clearAnimation();
            this.startAnimation(anim);
        } else {
            // Without animation, any running slide is cancelled before the row is hidden.
            this.clearAnimation();
        }

        this.setVisibility(View.GONE);
    }

    public void hide() {
        hide(true);
    }

    /**
     * 启动同城排行
     */
    private void openDistrictRanking(Context context, String tabKey, String tabTitle) {
        // With a null context nothing is launched.
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, DistrictRankingActivity.class);
        intent.putExtra("TAB_KEY", tabKey);
        intent.putExtra("TAB_TITLE", tabTitle);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * 启动标签抽屉
     */
    private void openHomeTab(Context context, HomeSubTabEntity tab) {
        if(context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The tab is passed as a parcel under its class name as the key, and the receiving screen
        // must read it with that key.
        bundle.putParcelable(HomeSubTabEntity.class.getName(), tab);
        Intent intent = new Intent(context, HomeTabActivity.class);
        intent.putExtras(bundle);
        ActivityLauncher.startActivity(context, intent);
    }
}
