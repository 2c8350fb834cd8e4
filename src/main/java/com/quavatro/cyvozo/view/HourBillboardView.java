/*
 * Hosts a two-tab hourly billboard screen: a collapsing app bar with banner and logo images, a tab
 * strip, and a pager whose pages are card views cached by the adapter. Billboard data comes from
 * HallCardDataModel.fetchHourBillboard, and each result is posted to a main-thread handler before
 * setModel fills the adapter and the tab strip. A second fetch, run on later resumes, only updates
 * the countdown time. HourConfigManager supplies the images and help link through the callback
 * methods, which also go through the handler. currentPage tracks which card was last resumed so
 * that a page change pauses the card being left and resumes the new one, and onDestroy releases
 * the cards and drops any queued posts.
 */
package com.quavatro.cyvozo.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.dialog.HBWebDialog;
import com.quavatro.cyvozo.entity.HourBillboardModel;
import com.quavatro.cyvozo.entity.HourBillboardTab;
import com.quavatro.cyvozo.entity.HourConfigModel;
import com.quavatro.cyvozo.model.HallCardDataModel;
import com.quavatro.cyvozo.model.HourConfigManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.ArrayList;
import java.util.List;

public class HourBillboardView extends CyvoZoBaseView implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, HourConfigManager.HourConfigCallback {
    private View backView;
    private View infoView;
    private HourBillboardViewPager viewPager;
    private HourBillboardTabView tabView;
    private SimpleDraweeView bannerDrawee;
    private SimpleDraweeView tabLogoDrawee;
    private AppBarLayout appBarLayout;
    /**
     * Read from the app bar on the first offset callback; while it is 0 the logo alpha is not
     * updated.
     */
    private int totalScrollRange = 0;
    /**
     * Last offset reported by the app bar, from 0 when expanded down to minus the total scroll
     * range when collapsed.
     */
    private int verticalOffset = 0;
    /**
     * Taken from the view extras and passed to every billboard fetch; stays null when no extras
     * are given.
     */
    private String tabKey;
    private HourBillboardPagerAdapter pagerAdapter;
    private HourConfigModel hourConfig;
    /**
     * Uptime in milliseconds of the last accepted requestRefresh; 0 lets the first request
     * through.
     */
    private long lastRefreshTime = 0;
    /**
     * Stays false until the first onResume, so only later resumes trigger fetchCardData.
     */
    private boolean hasLoaded = false;
    /**
     * Fetch and config results are posted here so that adapter and view updates run on the main
     * thread, whatever thread the subscriber runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept so that a second tap on the info button dismisses the previous dialog before showing a
     * new one.
     */
    private HBWebDialog helpDialog;
    /**
     * -1 means no card has been resumed yet; setModel uses this to resume the starting page's card
     * once.
     */
    private int currentPage = -1;

    public HourBillboardView(Context context) {
        this(context, null);
    }

    public HourBillboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads tabKey, binds the title bar, pager, tab strip and image views, and attaches the
     * adapter and listeners; refresh then performs the first load.
     */
    @Override
    protected void initView() {
        setBackgroundResource(R.color.inke_color_960);
        setContentView(R.layout.ik_hour_billboard_view);
        ViewParam vp = getViewParam();
        if (vp != null && vp.extras != null) {
            tabKey = vp.extras.getString("ik_extra_tab_key");
        }
        backView = findViewById(R.id.hb_titlebar_back);
        infoView = findViewById(R.id.hb_titlebar_info);
        viewPager = findViewById(R.id.hb_view_pager);
        tabView = findViewById(R.id.hb_tab_view);
        bannerDrawee = findViewById(R.id.hb_banner_drawee);
        tabLogoDrawee = findViewById(R.id.hb_tab_logo);
        appBarLayout = findViewById(R.id.hb_appbar_layout);
        backView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        // Swiping is off, so pages change through setCurrentItem calls from the tab callback and
        // setModel.
        viewPager.setCanScrollHorizontally(false);
        pagerAdapter = new HourBillboardPagerAdapter(getContext(), this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Walks the cached cards, pausing the one at the previous page and resuming the
                // one at the new page; with currentPage at -1 nothing is paused. Example: moving
                // from page 0 to page 1 with two cached cards pauses card 0 and resumes card 1.
                if (pagerAdapter != null && position != currentPage) {
                    SparseArray<HourBillboardCardView> cache = pagerAdapter.getCardViews();
                    if (cache != null) {
                        for (int i = 0; i < cache.size(); i++) {
                            if (i == currentPage) {
                                HourBillboardCardView cardView = cache.get(i);
                                if (cardView != null)
                                    cardView.onPause();
                            } else if (i == position) {
                                HourBillboardCardView cardView = cache.get(position);
                                if (cardView != null)
                                    cardView.onResume();
                            }
                        }
                    }
                    // Recorded even when no card was resumed, so the next selection pauses this
                    // page.
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        tabView.setCallback(tabCallback);
        appBarLayout.addOnOffsetChangedListener(this);
    }

    /**
     * The first load uses resetAll false, so the server's selected flag decides the starting tab;
     * config loading starts here as well.
     */
    @Override
    protected void refresh() {
        fetchData(false);
        registerListener();
    }

    // Ignores refresh requests that come within 500 ms of the previous one
    private void requestRefresh(){
        if (lastRefreshTime > 0 && SystemClock.uptimeMillis() - lastRefreshTime < 500) {
            return;
        }
        // Accepted refreshes fetch with resetAll true, so setModel keeps the user's current page
        // instead of jumping to the server's selected tab.
        lastRefreshTime = SystemClock.uptimeMillis();
        fetchData(true);
        registerListener();
    }

    /**
     * resetAll is carried unchanged to setModel; fetch errors are dropped by ignoreError2 and the
     * screen keeps its content.
     */
    private void fetchData(boolean resetAll) {
        HallCardDataModel.fetchHourBillboard(tabKey).subscribe(
                result -> {
                    onDataLoaded(resetAll, result);
                },
                HourBillboardView::ignoreError2
        );
    }

    private void onDataLoaded(boolean resetAll, HttpResponse2 result) {
        if (result != null && result.getResultEntity() != null) {
            // Responses without a result entity are ignored; otherwise the model is applied later
            // on the main thread.
            handler.post(() -> applyModel(result, resetAll));
        }
    }

    private void applyModel(HttpResponse2 result, boolean resetAll) {
        setModel((HourBillboardModel) result.getResultEntity(), resetAll);
    }


    /**
     * Same request as fetchData, but only the first tab's remaining time is used, through
     * updateTime.
     */
    private void fetchCardData() {
        HallCardDataModel.fetchHourBillboard(tabKey).subscribe(
                this::onCardDataLoaded,
                HourBillboardView::ignoreError
        );
    }

    private void onCardDataLoaded(HttpResponse2 result) {
        if (result != null && result.getResultEntity() != null) {
            handler.post(() -> updateTime(result));
        }
    }

    private void updateTime(HttpResponse2 result) {
        HourBillboardModel model = (HourBillboardModel) result.getResultEntity();
        // Needs at least two tabs, like setModel; otherwise the countdown is left unchanged.
        if (model != null && model.tabs != null && model.tabs.size() >= 2 && pagerAdapter != null) {
            HourBillboardTab tabItem = model.tabs.get(0);
            if (tabItem != null) {
                tabView.setTime(tabItem.remaining, true);
            }
        }
    }


    /**
     * Returns 0 until initView has found the pager.
     */
    public int getCurrent() {
        if (viewPager == null)
            return 0;
        return viewPager.getCurrentItem();
    }

    private void registerListener() {
        // HourConfigManager reports the config back through onLoaded and onUpdated.
        HourConfigManager.loadConfig(this);
    }

    /**
     * With a null model or fewer than two tabs the whole update is skipped, and the page keeps its
     * previous content.
     */
    public void setModel(HourBillboardModel model, boolean resetAll) {
        if (model == null) {
            return;
        }
        if (model.tabs == null || model.tabs.size() < 2) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }

        // Saved before setTabs so that a reset can return to this page afterwards.
        int currentViewPagerPos = viewPager.getCurrentItem();
        pagerAdapter.setTabs(model.tabs, resetAll);

        HourBillboardTab tabItem = model.tabs.get(0);
        if (tabItem != null) {
            tabView.setLeftText(tabItem.tab_title);
            // The selected flag is honoured only when resetAll is false; the same check follows
            // for the second tab.
            if (!resetAll && tabItem.selected == 1) {
                tabView.setLeftTextSelected();
                if (viewPager != null) {
                    viewPager.setCurrentItem(0, true);
                }
            }
            // The countdown comes from the first tab only.
            tabView.setTime(tabItem.remaining, true);
        }
        tabItem = model.tabs.get(1);
        if (tabItem != null) {
            tabView.setRightText(tabItem.tab_title);
            if (!resetAll && tabItem.selected == 1) {
                tabView.setRightTextSelected();
                if (viewPager != null) {
                    viewPager.setCurrentItem(1, true);
                }
            }
        }

        // On the first model, resumes the card on the starting page, even if no page selection has
        // been reported.
        if (currentPage < 0) {
            int pos = viewPager.getCurrentItem();
            SparseArray<HourBillboardCardView> cache = pagerAdapter.getCardViews();
            if (pos < cache.size()) {
                HourBillboardCardView cardView = cache.get(pos);
                if (cardView != null)
                    cardView.onResume();
            }
            currentPage = pos;
        }

        // After a reset, returns the pager to the page saved before setTabs.
        if (resetAll) {
            if (viewPager != null) {
                viewPager.setCurrentItem(currentViewPagerPos, true);
            }
        }
    }

    /**
     * Pauses only the card on the current page.
     */
    @Override
    public void onPause() {
        if (pagerAdapter != null) {
            HourBillboardCardView cardView = pagerAdapter.getCardView(viewPager.getCurrentItem());
            if (cardView != null) {
                cardView.onPause();
            }
        }
    }

    /**
     * The first resume only marks the view as loaded; later resumes refetch to refresh the
     * countdown. In both cases the card on the current page is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasLoaded) {
            fetchCardData();
        }
        hasLoaded = true;
        if (pagerAdapter != null) {
            HourBillboardCardView cardView = pagerAdapter.getCardView(viewPager.getCurrentItem());
            if (cardView != null) {
                cardView.onResume();
            }
        }
    }

    /**
     * Releases the tab strip and every card, detaches the adapter, and drops queued posts so that
     * no model or config is applied after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabView != null) {
            tabView.release();
        }
        if (pagerAdapter != null) {
            pagerAdapter.releaseCards();
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Keeps one HourBillboardCardView per page position in cardViews, reuses it when that page is
     * instantiated again and destroys it when the pager drops it.
     */
    static class HourBillboardPagerAdapter extends PagerAdapter {
        private final Context context;
        private final HourBillboardView parentView;
        private final List<HourBillboardTab> tabs = new ArrayList<>();
        /**
         * Keyed by page position; the outer view reads it to pause and resume cards.
         */
        private final SparseArray<HourBillboardCardView> cardViews = new SparseArray<>();

        HourBillboardPagerAdapter(Context context, HourBillboardView parentView) {
            this.context = context;
            this.parentView = parentView;
        }

        public HourBillboardCardView getCardView(int index) {
            return cardViews.get(index);
        }

        /**
         * Replaces the tab list and notifies the pager; with resetAll, cached cards get their new
         * tab in place. Cards beyond the new tab count are then destroyed from the top key down,
         * e.g. three cached cards and two tabs destroys and removes the card at key 2.
         */
        public void setTabs(List<HourBillboardTab> newTabs, boolean resetAll) {
            tabs.clear();
            tabs.addAll(newTabs);
            notifyDataSetChanged();
            if (resetAll) {
                for (int i = 0; i < tabs.size(); i++) {
                    HourBillboardTab tabItem = tabs.get(i);
                    HourBillboardCardView cardView = cardViews.get(i);
                    if (cardView != null) {
                        cardView.updateTab(tabItem);
                    }
                }
            }
            while (cardViews.size() > tabs.size()) {
                HourBillboardCardView cardView = cardViews.get(cardViews.size() - 1);
                if (cardView != null) {
                    cardView.onDestroy();
                }
                cardViews.remove(cardViews.size() - 1);
            }
        }

        public SparseArray<HourBillboardCardView> getCardViews() {
            return cardViews;
        }

        /**
         * Destroys every cached card and empties both lists, so getCount drops to 0.
         */
        public void releaseCards() {
            for (int i = 0; i < cardViews.size(); i++) {
                HourBillboardCardView cardView = cardViews.get(i);
                if (cardView != null) {
                    cardView.onDestroy();
                }
            }
            cardViews.clear();
            tabs.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {


            return tabs.size();
        }

        /**
         * Each page object is the card view itself, as returned by instantiateItem.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * A cached card is first removed from the container, so adding it again does not fail
         * while it is still a child, and is then given the current tab; otherwise a new card is
         * created and cached under this position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            HourBillboardCardView cardView = null;
            if (position < cardViews.size()) {
                cardView = cardViews.get(position);
            }
            if (cardView != null) {
                container.removeView(cardView);
                cardView.updateTab(tabs.get(position));
            } else {
                cardView = new HourBillboardCardView(context, parentView, tabs.get(position), position);
                cardViews.put(position, cardView);
            }
            container.addView(cardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return cardView;
        }

        /**
         * Destroys the card and removes every cache entry that refers to that same instance,
         * scanning from the end.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof HourBillboardCardView) {
                HourBillboardCardView cardView = (HourBillboardCardView) object;
                cardView.onDestroy();
                for (int i = cardViews.size() - 1; i >= 0; i--) {
                    HourBillboardCardView card = cardViews.get(i);
                    if (card == cardView) {
                        cardViews.remove(i);
                    }
                }
            }
            container.removeView((View) object);
        }
    }

    /**
     * Each tab click switches the page and then asks for a refresh, which requestRefresh
     * throttles.
     */
    private HourBillboardTabView.TabCallback tabCallback = new HourBillboardTabView.TabCallback() {
        @Override
        public void onRefresh() {
            requestRefresh();
        }

        @Override
        public void onLeftTabClick() {
            if (viewPager != null) {
                viewPager.setCurrentItem(0, true);
            }
            requestRefresh();
        }

        @Override
        public void onRightTabClick() {
            if (viewPager != null) {
                viewPager.setCurrentItem(1, true);
            }
            requestRefresh();
        }
    };

    /**
     * Back closes the hosting activity. Info replaces any open help dialog with one for the
     * configured help link, and shows nothing when no config has arrived or the link is empty.
     */
    @Override
    public void onClick(View v) {
        if (v == backView) {
            finishActivity();
        } else if (v == infoView) {
            if (helpDialog != null) {
                helpDialog.dismiss();
            }
            if (hourConfig != null && !TextUtils.isEmpty(hourConfig.data.help)) {
                helpDialog = new HBWebDialog(getContext(), hourConfig.data.help);
                helpDialog.show();
            }
        }
    }

    /**
     * Finishes only when the view's context is an Activity; otherwise the click does nothing.
     */
    private void finishActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onLoaded(HourConfigModel model) {
        setConfig(model);
    }

    @Override
    public void onUpdated(HourConfigModel model) {
        setConfig(model);
    }

    /**
     * Config callbacks are posted to the main thread before the image views are touched.
     */
    private void setConfig(HourConfigModel model) {
        handler.post(() -> applyConfig(model));
    }

    private void applyConfig(HourConfigModel model) {
        // A config without image data is ignored and does not replace hourConfig.
        if (model == null || model.data == null || model.data.image == null) {
            return;
        }
        hourConfig = model;
        // URLs are resolved for each image view's current size, which is 0 before the view has
        // been laid out.
        String bannerUrl = ServiceLocator.getInstance()
                .getService(HostResolver.class).resolveInRange(model.data.image.background,
                bannerDrawee.getWidth(),
                bannerDrawee.getHeight());
        ImageLoader2.loadImage(bannerDrawee, bannerUrl, ImageRequest.CacheChoice.DEFAULT);
        bannerUrl = ServiceLocator.getInstance()
                .getService(HostResolver.class).resolveInRange(model.data.image.title,
                tabLogoDrawee.getWidth(),
                tabLogoDrawee.getHeight());
        ImageLoader2.loadImage(tabLogoDrawee, bannerUrl, ImageRequest.CacheChoice.DEFAULT);
    }

    /**
     * Fades the tab logo as the app bar collapses, with alpha = |offset + range| / range. Example:
     * with a range of 300, offset 0 gives 1, offset -150 gives 0.5 and offset -300 gives 0.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // If the range is still 0, it is read again on the next call.
        if (totalScrollRange == 0) {
            totalScrollRange = appBarLayout.getTotalScrollRange();
        }

        this.verticalOffset = verticalOffset;
        if (tabLogoDrawee != null && totalScrollRange > 0) {
            float alpha = Math.abs(verticalOffset + totalScrollRange) * 1.f / totalScrollRange;
            tabLogoDrawee.setAlpha(alpha);
        }
    }


    /**
     * Card-time fetch errors are discarded and the countdown stays as it was.
     */
    private static void ignoreError(Throwable throwable) {
    }

    private static void ignoreError2(Throwable throwable) {
    }
}
