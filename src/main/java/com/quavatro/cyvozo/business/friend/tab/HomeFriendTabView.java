/*
 * Hosts the friend sub-tabs in a ViewPager with a gradient line indicator, a back button and
 * pull-to-refresh. initView first reads the entity list and starting tab key from the ViewParam
 * and resolves the starting index. It then builds the views, hands the list to the adapter and
 * selects the start page. Selecting a page updates currentIndex and currentTabKey and sends two
 * tracking reports. Pause posts a NamedCount with the current key and index on the default
 * EventBus. Resume and pause are forwarded to the current page. Pull-to-refresh refreshes the
 * current tab by key, and only when the primary page is scrolled to its top.
 */
package com.quavatro.cyvozo.business.friend.tab;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigator;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigatorAdapter;
import com.quavatro.cyvozo.base.ui.topbar.base.IndicatorView;
import com.quavatro.cyvozo.base.ui.topbar.base.MagicIndicator;
import com.quavatro.cyvozo.base.ui.topbar.base.PagerTitleView;
import com.quavatro.cyvozo.base.ui.topbar.helper.MagicIndicatorBinder;
import com.quavatro.cyvozo.base.ui.topbar.indicator.LinePagerIndicator;
import com.quavatro.cyvozo.base.ui.viewpager.FixScrollViewPager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.friend.tab.indicator.FriendTabTitle;
import com.quavatro.cyvozo.business.hall.track.HallTrackReporter;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.recommend.model.data.NamedCount;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFriendClick;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;

public class HomeFriendTabView extends CyvoZoBaseView {

    private FixScrollViewPager viewPager;
    private ArrayList<HomeSubTabEntity> entities;
    private HomeFriendTabPagerAdapter pagerAdapter;
    /**
     * Starts as the index whose tab_key matches the passed title, and onPageSelected keeps it in
     * step afterwards. When nothing matches, it keeps the int default of 0.
     */
    private int currentIndex;
    /**
     * Starts as the ViewParam title and is replaced on each page selection that passes the guard
     * in onTabSelected.
     */
    private String currentTabKey = null;

    public HomeFriendTabView(Context context) {
        super(context);
    }


    @Override
    public void initView() {
        super.initView();
        // Must run first, because currentIndex is used at the end of initView to pick the start
        // page.
        readViewParam();

        setContentView(R.layout.home_friend_tab_layout);
        initPullToRefresh();
        initBackButton();
        // The pager and its adapter must exist before initIndicator, which reads the adapter's
        // count and registers an observer on it.
        initViewPager();
        initIndicator(viewPager);
        // This comes after initIndicator, so the observer registered there sees the change and
        // rebuilds the navigator's titles.
        pagerAdapter.setEntities(entities);
        // Done after setEntities so the pager has pages. For example, with keys [a, b, c] and
        // title "b", readViewParam sets currentIndex to 1 and the second page opens.
        viewPager.setCurrentItem(currentIndex);
    }

    private void readViewParam() {
        // data must be the ArrayList of entities that HomeFriendTabActivity stores. When the title
        // is non-empty, the loop below also needs it to be non-null.
        entities = (ArrayList<HomeSubTabEntity>) getViewParam().data;
        currentTabKey = getViewParam().title;
        if (!TextUtils.isEmpty(currentTabKey)) {
            // Stops at the first match, so with duplicate keys the earliest index wins.
            for (int i = 0; i < entities.size(); i++) {
                HomeSubTabEntity entity = entities.get(i);
                if (TextUtils.equals(entity.tab_key, currentTabKey)) {
                    currentIndex = i;
                    break;
                }
            }
        } else {
            currentIndex = 0;
        }
    }

    @Override
    public void resume() {
        super.resume();
        pagerAdapter.resumeTab(viewPager.getCurrentItem());
    }

    @Override
    public void pause() {
        super.pause();
        if (!TextUtils.isEmpty(currentTabKey)) {
            // Posted on every pause for which a key is known, carrying the key and the index of
            // the page that was current.
            EventBus.getDefault().post(new NamedCount(currentTabKey, currentIndex));
        }
        pagerAdapter.pauseTab(viewPager.getCurrentItem());
    }

    private void initViewPager() {
        viewPager = (FixScrollViewPager) findViewById(R.id.home_tab_boundary_vp);
        viewPager.setScrollable(true);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentIndex is updated even when onTabSelected returns early for an
                // out-of-range position.
                currentIndex = position;
                onTabSelected(position);
            }
        });
        pagerAdapter = new HomeFriendTabPagerAdapter(getContext());
        viewPager.setAdapter(pagerAdapter);
    }

    private void initIndicator(ViewPager pager) {
        // The indicator line is drawn as a gradient between these two colors.
        int startColor = Color.parseColor("#FF3DB5");
        int endColor = Color.parseColor("#FF686F");
        MagicIndicator indicator = findViewById(R.id.home_friend_tab_indicator);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count follows the pager adapter, so titles and pages stay in step
                // after setEntities.
                return pager.getAdapter().getCount();
            }

            @Override
            public PagerTitleView getTitleView(Context context, int index) {
                FriendTabTitle title = new FriendTabTitle(context);
                // Titles index into this view's entities list, which is the same list handed to
                // the pager adapter.
                title.setSubTabEntity(entities.get(index));
                title.setOnClickListener(view -> selectPage(pager, index, view));
                return title;
            }

            private void selectPage(ViewPager pager, int index, View view) {
                pager.setCurrentItem(index);
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // Each size is 1dp in pixels times a factor. If dpToPx returns 3 for 1dp, the line
                // is 12px high and 87px wide, with a 12px corner radius and a 24px y offset.
                linePagerIndicator.setLineHeight(DensityUtils.dpToPx(AppContext.getApplication(), 1.0F) * 4);
                linePagerIndicator.setLineWidth(DensityUtils.dpToPx(AppContext.getApplication(), 1.0F) * 29);
                linePagerIndicator.setRoundRadius(DensityUtils.dpToPx(AppContext.getApplication(), 1.0F) * 4);
                linePagerIndicator.setYOffset(DensityUtils.dpToPx(AppContext.getApplication(), 1.0F) * 8);
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setMode(2);
                linePagerIndicator.setGradientColor(new LinePagerIndicator.GradientColor(startColor, endColor));
                return linePagerIndicator;
            }
        };
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(adapter);
        navigator.setAdjustMode(true);
        indicator.setNavigator(navigator);
        // Relays each adapter change to the navigator, so a new entity list also produces new
        // title views.
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                navigator.notifyDataSetChanged();
            }
        });
        MagicIndicatorBinder.bind(indicator, viewPager);
    }

    private void onTabSelected(int newPosition) {
        // Ignores positions with no matching entity, leaving currentTabKey unchanged.
        if (CollectionUtils.isEmpty(entities) || newPosition >= entities.size())
            return;
        currentTabKey = entities.get(newPosition).tab_key;
        // The position and key are reported under the label "channel", and then a separate click
        // event carrying the same key is dispatched.
        HallTrackReporter.reportChannel(newPosition, currentTabKey, "channel");
        TrackHallFriendClick trackHallFriendClick = new TrackHallFriendClick();
        trackHallFriendClick.tab_key = currentTabKey;
        TrackDispatcher.track(trackHallFriendClick);
    }

    private void initBackButton() {
        // Finishes the host only when the view's context is an Activity. Otherwise the click does
        // nothing.
        findViewById(R.id.home_tab_back_llyt).setOnClickListener(HomeFriendTabView::closeActivity);
    }

    private static void closeActivity(View view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private void initPullToRefresh() {
        InkePullToRefresh pullToRefresh = (InkePullToRefresh) findViewById(R.id.home_tab_pull);
        pullToRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (CollectionUtils.isEmpty(entities))
                    return;
                // currentIndex tracks the selected page, so this is the tab being shown.
                HomeSubTabEntity entity = entities.get(currentIndex);
                if (entity == null)
                    return;
                pagerAdapter.refreshTab(entity.tab_key);
                // The current tab is asked to refresh first, and then the refresh animation is
                // started on the same layout.
                pullToRefresh.startRefreshing();
            }

            // Pull-to-refresh is allowed only when the current page cannot scroll up any further.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Before the pager has chosen a primary page, refresh is always allowed.
                View primaryView = pagerAdapter.getPrimaryView();
                // A direction of -1 asks whether the page can still scroll upward, meaning it is
                // not yet at its top.
                return primaryView == null || !viewPager.canChildScrollVertically(primaryView, -1);
            }
        });
    }
}
