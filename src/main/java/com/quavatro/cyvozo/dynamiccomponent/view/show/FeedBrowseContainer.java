/*
 * Shows a vertically paged, full-screen browser of feed posts, one FeedBrowseView per page, seeded
 * from the list and selected post left in the shared DynamicMessageState. A view pager drives an
 * inner adapter that recycles page views from a fixed-size array, and its page-change listener
 * moves one shared video view and one shared audio player onto whichever page becomes current. The
 * inner adapter asks the presenter for more posts as the user nears the end of the list, and
 * showMessages appends what arrives. Each page change or pause also records the current and
 * previous feed ids in a bundle published to DynamicMessageState and reports show, slide and
 * stay-time tracking events.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.widget.VerticalViewPager;
import com.quavatro.cyvozo.dynamiccomponent.utils.ViewPagerSpeedFixed;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.DynamicMessageListContract;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicAudioPlayManager;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.presenter.FeedContainerPresenter;
import com.quavatro.cyvozo.dynamiccomponent.state.DynamicMessageBundle;
import com.quavatro.cyvozo.dynamiccomponent.state.DynamicMessageState;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.utils.FeedPerfTimer;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.permission.PermissionEvent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedInfoSlide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeedBrowseContainer extends CyvoZoBaseView implements DynamicMessageListContract.MessageListView {

    private VerticalViewPager viewPager;

    private ViewParam viewParam;

    private FeedPagerAdapter adapter;

    private FeedContainerPresenter presenter;

    /**
     * Published to DynamicMessageState in initView; key holds the feed id now on screen, label the
     * one left by the last swipe, and messages collects every loaded batch.
     */
    private DynamicMessageBundle browseState;

    /**
     * Pager position of the page on screen; reported one-based as the page position when its stay
     * time is sent.
     */
    private int currentPosition = 0;

    /**
     * Created lazily by getVideoView and shared by all pages; onPageSelected hands it to each
     * newly current page.
     */
    private BrowseVideoView videoView;

    private DynamicAudioPlayManager audioPlayManager;

    private FeedBrowseView currentBrowseView;

    private String tabKey; // 进入详情页时的tabkey

    /**
     * Time the current page became visible, subtracted from the current time to get the stay
     * duration.
     */
    private long lastPageTime;

    private RelativeLayout titleLayout;

    private Handler handler = new Handler();

    private FrameLayout rootLayout;

    public FeedBrowseContainer(Context context) {
        super(context);
    }

    public FeedBrowseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        setContentView(R.layout.component_view_browse_container);
        viewPager = findViewById(R.id.v_viewpager);
        // Sets the pager's page-scroll animation duration through ViewPagerSpeedFixed, passing
        // 500.
        ViewPagerSpeedFixed.setScrollSpeed(getContext(), viewPager, 500);
        viewPager.setPageTransformer(false, new AlphaPageTransformer());
        rootLayout = findViewById(R.id.browse_root);
        titleLayout = findViewById(R.id.v_title_layout);
        // Pushes the title bar down by the status bar height on KitKat and later so it does not
        // sit under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = StatusBarUtil.getStatusBarHeight(getContext());
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
            flp.topMargin = statusHeight;
        }
        viewPager.setOnPageChangeListener(pageChangeListener);

        viewParam = getViewParam();
        String from = "";
        if (viewParam != null && viewParam.extras != null) {
            from = viewParam.extras.getString("from");
            tabKey = viewParam.extras.getString("tabkey");
        }

        presenter = new FeedContainerPresenter(this, from);

        boolean isUserFeed = TextUtils.equals("user_feed", from);

        // Reads both the selected post and the list it was opened from before clearing the list,
        // so a later screen cannot pick up this stale list.
        DynamicMessageEntity originDynamic = DynamicMessageState.INSTANCE.getMessage();
        List<DynamicMessageEntity> messages = DynamicMessageState.INSTANCE.getMessages();
        DynamicMessageState.INSTANCE.setMessages(null);
        // With no list the pager shows just the selected post; a list that lacks the selected post
        // gets it inserted at index 0, so initIndex is never -1 below.
        if (CollectionUtils.isEmpty(messages)) {
            messages = new ArrayList<>();
            messages.add(originDynamic);
        }

        int initIndex = messages.indexOf(originDynamic);

        if (initIndex == -1) {
            messages.add(0, originDynamic);
            initIndex = 0;
        }

        // The adapter gets initialBind true so the first page it builds receives the shared
        // players and starts the stay timer, because onPageSelected does not run for the starting
        // page.
        adapter = new FeedPagerAdapter(
                messages,
                initIndex, true, viewPager.getOffscreenPageLimit());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(initIndex);
        browseState = new DynamicMessageBundle();
        // The bundle is stored under one of two keys depending on whether the screen was opened
        // from a user's own feed.
        DynamicMessageState.INSTANCE.putBundle(isUserFeed ? "key_from_user_feed" : "key_from_feed_list", browseState);
        if (originDynamic != null) {
            browseState.key = originDynamic.feed_id;
        }
        // The swipe guide is only offered when there is more than one post to swipe to.
        if (messages.size() > 1) {
            showSlideGuide();
        }
        // For a user's feed the presenter is bound to that user's id, which it can use when
        // loading more posts.
        if (isUserFeed && originDynamic != null && originDynamic.user != null) {
            presenter.setPage(originDynamic.user.id);
        }
        registerEventBus();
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

    /**
     * Shows the guide at most once per process through the static guideShown flag, and at most
     * once ever through the stored preference, which is set before the guide is added.
     */
    private void showSlideGuide() {
        // 进程内只检查一次引导
        if (guideShown) {
            return;
        }
        guideShown = true;
        PreferenceStore.BooleanPreference prefs = PreferenceStore.of("slip_page_guide", false);
        boolean shown = prefs.get();
        if (shown) {
            return;
        }
        prefs.set(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        final SlippageGuideView guideView = new SlippageGuideView(getContext());
        // The guide fills the root layout on top of the pager; its animation is posted so it
        // starts after the view has been attached.
        rootLayout.addView(guideView, layoutParams);
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                guideView.playGuideAnimation();
            }
        });
    }

    /**
     * Returns 1 when no page view is found, the same value a single picture reports.
     */
    public int getHorizontalPage() {
        FeedBrowseView view = getCurrentBrowseView();
        if (view == null) {
            return 1;
        }
        return view.getCurrentPage();
    }

    public boolean isLastPageReached() {
        FeedBrowseView view = getCurrentBrowseView();
        if (view == null) {
            return true;
        }
        // 1: a single picture, 3: the last picture of a set
        int page = view.getCurrentPage();
        return page == 1 || page == 3;
    }

    public void pauseCurrentFeed() {
        FeedBrowseView view = getCurrentBrowseView();
        if (view == null) {
            return;
        }
        view.pause();
    }

    public void resumeCurrentFeed() {
        FeedBrowseView view = getCurrentBrowseView();
        if (view == null) {
            return;
        }
        view.resume();
    }

    /**
     * Pauses both shared players; either may still be null if no page has been shown yet.
     */
    public void pausePlayback() {
        pauseVideo();
        pauseAudio();
    }

    private void pauseVideo() {
        if (videoView != null) {
            videoView.pausePlayVideo();
        }
    }

    private void pauseAudio() {
        if (audioPlayManager != null) {
            audioPlayManager.pause();
        }
    }

    public void onFeedShown() {
        FeedBrowseView view = getCurrentBrowseView();
        if (view == null) {
            return;
        }
        view.onShow();
    }

    public void onFeedHidden() {
        FeedBrowseView view = getCurrentBrowseView();
        if (view == null) {
            return;
        }
        view.onHide();
    }

    /**
     * Finds the current page by id, which works because instantiateItem gives each page view its
     * adapter position as its id; returns null when that view is absent or is not a
     * FeedBrowseView.
     */
    private FeedBrowseView getCurrentBrowseView() {
        if (viewPager == null) {
            return null;
        }
        int currentItem = viewPager.getCurrentItem();
        View view = viewPager.findViewById(currentItem);
        if (!(view instanceof FeedBrowseView)) {
            return null;
        }
        return (FeedBrowseView) view;
    }

    public DynamicMessageEntity getCurDynamic() {
        FeedBrowseView view = getCurrentBrowseView();
        if (view == null) {
            return null;
        }
        return view.getDynamicMessageEntity();
    }

    /**
     * Delivered by EventBus on the main thread after registerEventBus; for request codes 1007 and
     * 1102 it starts follow or cooperate recording on the current page, but only once the record
     * permissions are held.
     */
    public void onEventMainThread(PermissionEvent event) {
        if (event == null) return;
        if (event.requestCode == 1007) {
            if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
                FeedBrowseView feedBrowseView = getCurrentBrowseView();
                feedBrowseView.followRecord();
            }
        } else if (event.requestCode == 1102) {
            if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
                FeedBrowseView feedBrowseView = getCurrentBrowseView();
                feedBrowseView.cooperateRecord();
            }
        }
    }

    /**
     * Cancels a pending opacity reset so it does not run against a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacks(alphaResetTask);
        }
    }

    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            switch (state) {
                // Each time scrolling settles, FeedPerfTimer starts a new measurement.
                case ViewPager.SCROLL_STATE_IDLE:
                    FeedPerfTimer.markStart();
                    break;
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("=====pageselect===%s", position);
            }
            FeedBrowseView browseView = getCurrentBrowseView();
            if (browseView == null) {
                return;
            }
            // The outgoing page releases its hold on the players before the new page takes the
            // same shared instances.
            DynamicMessageEntity preDynamic = null;
            if (currentBrowseView != null) {
                currentBrowseView.release();
                preDynamic = currentBrowseView.getDynamicMessageEntity();
            }
            browseView.attachVideoView(getVideoView(), getAudioPlayer());
            DynamicMessageEntity nowDynamic = browseView.getDynamicMessageEntity();
            // After a swipe from post A to post B, browseState.key becomes B's feed id and
            // browseState.label becomes A's.
            if (browseState != null) {
                if (nowDynamic != null) {
                    browseState.key = nowDynamic.feed_id;
                }
                if (preDynamic != null) {
                    browseState.label = preDynamic.feed_id;
                }
            }
            currentBrowseView = browseView;

            // Slide and show events use the adapter position; the stay event for the previous page
            // uses its stored position plus one, before currentPosition is overwritten.
            if (adapter != null) {
                DynamicMessageEntity slipItem = adapter.getEntity(position);
                trackSlide(position, slipItem);
                DynamicTrackReporter.reportInfoShow(position, tabKey, nowDynamic);
            }

            if (preDynamic != null) {
                DynamicTrackReporter.reportInfoStay(preDynamic, System.currentTimeMillis() - lastPageTime, tabKey, currentPosition + 1);
            }

            showPictureTips();

            lastPageTime = System.currentTimeMillis();
            currentPosition = position;

            // Removing first keeps a single reset pending during fast swipes; 300 ms after the
            // last selection the current page is set back to full opacity.
            if (handler != null) {
                handler.removeCallbacks(alphaResetTask);
                handler.postDelayed(alphaResetTask, 300);
            }
        }
    };

    /**
     * Skips tracking when the adapter has no post at that position; a post without a user is
     * tracked with uid 0.
     */
    private void trackSlide(int position, DynamicMessageEntity item) {
        if (item == null) {
            return;
        }
        TrackFeedInfoSlide trackFeedInfoSlide = new TrackFeedInfoSlide();
        trackFeedInfoSlide.feed_id = item.feed_id;
        trackFeedInfoSlide.feed_uid = String.valueOf(item.user == null ? 0 : item.user.id);
        trackFeedInfoSlide.type = String.valueOf(item.type);
        trackFeedInfoSlide.token = item.token;
        EventTracker.track(trackFeedInfoSlide);
    }

    private Runnable alphaResetTask = new Runnable() {
        @Override
        public void run() {
            FeedBrowseView browseView = getCurrentBrowseView();
            if (browseView == null) {
                return;
            }
            browseView.setAlpha(1.0f);
        }
    };

    /**
     * Both toasts can be shown for one page if it reports itself as both single-page and
     * multi-page.
     */
    public void showPictureTips() {
        FeedBrowseView view = getCurrentBrowseView();
        if (view == null) {
            return;
        }
        if (view.isSinglePage()) {
            ToastUtils.show(getContext().getString(R.string.dynamic_feed_picture_one));
        }

        if (view.isMultiPage()) {
            ToastUtils.show(getContext().getString(R.string.dynamic_feed_picture_list));
        }

    }

    /**
     * Maps feed posts to pager pages, reusing page views from a small array and handing page
     * delete and remove callbacks to removeItem.
     */
    private class FeedPagerAdapter extends PagerAdapter {

        private List<DynamicMessageEntity> entities;
        private FeedBrowseView[] views;

        private boolean initialBind = false;

        private PageActionListener listener;

        FeedPagerAdapter(List<DynamicMessageEntity> entities, int currentIndex, boolean initialBind, int cacheSize) {
            this.entities = entities;
            this.initialBind = initialBind;
            // Holds twice the pager's offscreen limit plus two slots; with an offscreen limit of 1
            // that is 4 slots, so position 5 reuses slot 1.
            views = new FeedBrowseView[cacheSize * 2 + 1 + 1];
            // Both page callbacks drop the post from the list in the same way.
            listener = new PageActionListener() {
                @Override
                public void onPageDeleted(int adapterIndex, DynamicMessageEntity entity) {
                    removeItem(adapterIndex, entity);
                }

                @Override
                public void onPageRemoved(int adapterIndex, DynamicMessageEntity entity) {
                    removeItem(adapterIndex, entity);
                }
            };
        }

        @Override
        public int getCount() {
            return entities == null ? 0 : entities.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        DynamicMessageEntity getEntity(int position) {
            if (CollectionUtils.isEmpty(entities)) {
                return null;
            }
            if (position < 0 || position >= entities.size()) {
                return null;
            }
            return entities.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A reused view is reset and detached from its old parent first, since a view can only
            // be added to one container.
            int viewIndex = position % views.length;
            FeedBrowseView videoView = views[viewIndex];
            if (videoView == null) {
                videoView = new FeedBrowseView(container.getContext());
                videoView.setViewParam(viewParam);
                videoView.onInit();
                views[viewIndex] = videoView;
            } else {
                videoView.resetView();
                if (videoView.getParent() != null) {
                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                }
            }
            // The id set here is what getCurrentBrowseView looks up through the pager's current
            // item.
            videoView.setId(position);
            videoView.setCurrentIndex(viewIndex, listener);
            int entityIndex = 0;
            DynamicMessageEntity dynamicMessageEntity = null;
            if (!CollectionUtils.isEmpty(entities)) {
                int size = entities.size();
                entityIndex = position % size;
                dynamicMessageEntity = entities.get(entityIndex);
                dynamicMessageEntity.trackPosition = position;
                dynamicMessageEntity.trackEnter = "feed_new_topic";
                videoView.setFeedData(dynamicMessageEntity, position);

                // Requests more posts near the end of the list: with 10 posts, position 7 gives
                // entityIndex 7, which is at least 10 - 3, and 7 is not below 10 / 2, so loadMore
                // runs unless a load is already pending or the presenter has no more.
                if (entityIndex >= size - 3) {
                    int adapterPosition = position;
                    if (!(adapterPosition < getCount() / 2) && !loadingMore && canLoadMore()) {
                        loadingMore = true;
                        loadMore();
                        if (ServiceLocator.getInstance().isDebug()) {
                            IKLog.verbose("feedbrowse--%s", "loadMore--start");
                        }
                    }
                }
            }
            // Runs only for the very first page built, which then gets the shared players and
            // starts the stay timer.
            if (initialBind) {
                initialBind = false;
                DynamicTrackReporter.reportInfoShow(entityIndex, tabKey, dynamicMessageEntity);
                videoView.attachVideoView(getVideoView(), getAudioPlayer());
                currentBrowseView = videoView;
                lastPageTime = System.currentTimeMillis();
                currentPosition = 0;
            }
            // Set by removeItem so that the first page built after a removal receives the shared
            // players again.
            if (reattachPending) {
                reattachPending = false;
                videoView.attachVideoView(getVideoView(), getAudioPlayer());
            }
            container.addView(videoView);
            return videoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private boolean loadingMore = false;

        private boolean reattachPending = false;

        private boolean refreshing = false;

        /**
         * While refreshing is set, every page reports POSITION_NONE, which makes the pager destroy
         * and rebuild all pages during the notify in removeItem.
         */
        @Override
        public int getItemPosition(Object object) {
            if (refreshing) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * Only data is used; an empty or null batch just clears loadingMore so another load can be
         * started.
         */
        void appendData(List<DynamicMessageEntity> data, int starIndex, DynamicMessageEntity originDyanmic) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("FeedBrowseContainer", "feedbrowse--%s--%s", "loadMore-1-add", data == null ? "null" : data.size());
            }
            if (CollectionUtils.isEmpty(data)) {
                loadingMore = false;
                return;
            }
            if (CollectionUtils.isEmpty(entities)) {
                entities = new ArrayList<>();
            }
            entities.addAll(data);
            notifyDataSetChanged();
            loadingMore = false;
        }

        /**
         * adapterIndex is a slot in the views array, passed to the page by setCurrentIndex, not a
         * pager position.
         */
        void removeItem(int adapterIndex, DynamicMessageEntity entity) {
            if (entities != null) {
                entities.remove(entity);
                // The removed slot's view is tagged, released and dropped so instantiateItem
                // builds a fresh one there.
                reattachPending = true;
                views[adapterIndex].setTag("remove");
                views[adapterIndex].release();
                views[adapterIndex] = null;
                refreshing = true;
                notifyDataSetChanged();
                refreshing = false;
                // Closing the hosting activity when the last post is removed avoids leaving an
                // empty pager on screen.
                if (entities.size() == 0 && getContext() instanceof CyvoZoBaseActivity) {
                    ((CyvoZoBaseActivity) getContext()).finish();
                }
            }
        }
    }

    public boolean canLoadMore() {
        return presenter != null && presenter.hasMoreFeeds();
    }

    /**
     * When the presenter has no more posts, an empty append is sent so the adapter clears its
     * loadingMore flag.
     */
    public void loadMore() {
        if (adapter == null) {
            return;
        }
        if (!canLoadMore()) {
            adapter.appendData(null, 0, null);
            return;
        }
        presenter.loadMoreFeeds();
    }

    /**
     * Lazily creates the shared video view; callers rely on getting the same instance each time.
     */
    private BrowseVideoView getVideoView() {
        if (videoView == null) {
            videoView = new BrowseVideoView(getContext());
        }
        return videoView;
    }

    private DynamicAudioPlayManager getAudioPlayer() {
        if (audioPlayManager == null) {
            audioPlayManager = new DynamicAudioPlayManager(getContext());
        }
        return audioPlayManager;
    }

    /**
     * Presenter callback with a new batch of posts; the batch goes to the adapter first and is
     * then also added to browseState.messages.
     */
    @Override
    public void showMessages(List<DynamicMessageEntity> messages) {
        if (adapter == null || viewPager == null) {
            return;
        }
        DynamicMessageEntity originDyanmic = getCurDynamic();
        int startIndex = viewPager.getCurrentItem();
        adapter.appendData(messages, startIndex, originDyanmic);
        if (browseState == null || CollectionUtils.isEmpty(messages)) {
            return;
        }
        if (CollectionUtils.isEmpty(browseState.messages)) {
            browseState.messages = new ArrayList<>();
        }
        browseState.messages.addAll(messages);
    }

    /**
     * Static, so it lasts for the whole process across container instances.
     */
    private static boolean guideShown = false;

    /**
     * Lets a page ask the container's adapter to drop its post, identified by array slot and
     * entity.
     */
    public interface PageActionListener {
        void onPageDeleted(int adapterIndex, DynamicMessageEntity entity);

        void onPageRemoved(int adapterIndex, DynamicMessageEntity entity);
    }

    /**
     * Restarts the shared video only if it has been created.
     */
    @Override
    public void onResume() {
        super.onResume();
        IKLog.info("FeedBrowseContainer", "onResume: ");
        if (videoView != null) {
            videoView.playVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IKLog.info("FeedBrowseContainer", "onPause: ");
        if (videoView != null) {
            videoView.pausePlayVideo();
        }
        // Leaving the screen reports the stay time of the page on screen, using the same one-based
        // position as a swipe.
        if (currentBrowseView != null) {
            DynamicMessageEntity dynamicMessageEntity = currentBrowseView.getDynamicMessageEntity();
            if (dynamicMessageEntity != null) {
                DynamicTrackReporter.reportInfoStay(dynamicMessageEntity, System.currentTimeMillis() - lastPageTime, tabKey, currentPosition + 1);
            }
        }
    }

    /**
     * Pairs with registerEventBus in initView so the container stops receiving permission events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }
}
