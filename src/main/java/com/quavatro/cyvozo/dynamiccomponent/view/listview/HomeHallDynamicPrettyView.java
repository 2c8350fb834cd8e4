/*
 * A vertically swiped feed tab that shows one feed entry per page and passes a single shared video
 * view and audio player from page to page. The presenter delivers lists through showTopics, which
 * either replaces the adapter's items after a refresh or appends them after a load-more. Page
 * selection, resume, pause and list replacement each report a show event or a stay duration,
 * measured from lastResumeTime. EventBus registration follows window attach and detach, and
 * detaching also releases both players. initView has to run first, because it creates the
 * presenter, adapter and pager that the other methods use.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.listview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.config.ConfigLoader;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.room.widget.VerticalViewPager;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.callback.PreviewHost;
import com.quavatro.cyvozo.dynamiccomponent.adapter.DynamicDetailPagerAdapter;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.TopicListContract;
import com.quavatro.cyvozo.dynamiccomponent.event.MessageHolder;
import com.quavatro.cyvozo.dynamiccomponent.event.ValueHolder;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicAudioPlayManager;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.presenter.DynamicPrettyPresenter;
import com.quavatro.cyvozo.dynamiccomponent.share.DynamicShareManager;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.utils.FeedPerfTimer;
import com.quavatro.cyvozo.dynamiccomponent.view.show.BrowseVideoView;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedInfoSlide;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * Acts as the PreviewHost that detail pages borrow players from and report themselves to through
 * setPreView, and as the view that receives the presenter's list results.
 */
public class HomeHallDynamicPrettyView extends BaseTabView implements PreviewHost, TopicListContract.TopicListView {
    /**
     * Static, so its value is shared by every instance; this class only reads it and clears it
     * after reporting an info-show.
     */
    public static boolean needRefresh = false;
    private static final String TAG = "HomeHallDynamicPrettyView";
    /**
     * Only this source makes onRefresh call presenter.start(); a null from never matches, so it
     * takes the other branch.
     */
    private static final String FROM_HALL = "feed";

    private VerticalViewPager viewPager;
    private DynamicDetailPagerAdapter adapter;
    private InkePullToRefresh pullRefresh;
    private View emptyView;
    private TopicListContract.TopicListPresenter presenter;
    /**
     * The page that was last made current, either by setPreView or by onPageSelected; keeping it
     * lets the outgoing page be recycled and its stay time reported.
     */
    private DynamicAdapterDetailPrettyView currentDetailView;
    /**
     * Created lazily by getVideoView and reused for every page; released on detach.
     */
    private BrowseVideoView videoView;
    private DynamicAudioPlayManager audioPlayManager;
    /**
     * Index of the previously selected page; reset to 0 when the list is replaced, and reported
     * one-based in stay events.
     */
    private int currentPosition = 0;
    /**
     * Start in milliseconds of the current stay window; 0 until the first resume or the first
     * non-empty list. For example, resuming at 10000 and pausing at 13500 reports a stay of 3500.
     */
    private long lastResumeTime;
    /**
     * Set before a load-more request and cleared in appendDynamicList, so only one load-more is
     * outstanding at a time.
     */
    private boolean loadingMore;
    // 2 while resumed, 3 after pause
    private int pageState;

    private ViewParam viewParam;
    /** Where the feed was opened from, read from the view param's extras ("feed" for the hall). */
    private String from;

    public HomeHallDynamicPrettyView(Context context) {
        super(context);
    }

    public HomeHallDynamicPrettyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.component_main_hall_dynamictab_pretty);
        viewParam = getViewParam();
        Bundle extras = viewParam.extras;
        if (extras != null) {
            // The "feed" default applies only when the key is missing; if extras is null, from
            // stays null.
            from = extras.getString("from", "feed");
        }
        IKLog.info(TAG, "init mFrom: " + from + "==mTabKey:" + tabKey);
        presenter = new DynamicPrettyPresenter(from, this);
        pullRefresh = findViewById(R.id.view_pullrefresh);
        viewPager = (VerticalViewPager) findViewById(R.id.view_viewpager);
        emptyView = findViewById(R.id.list_emptyview);
        adapter = new DynamicDetailPagerAdapter(this, tabKey, viewParam, viewPager.getOffscreenPageLimit());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Starting a pull calls setRefreshing(false), the same call onRefresh makes for sources
        // other than the feed.
        pullRefresh.setPtrHandler(new RefreshCheckHandler(this.pullRefresh, 0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                presenter.setRefreshing(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only while the content view cannot scroll further up.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // A config value of 1 shows the extra share item; any other value, including the default
        // 0, hides it.
        ConfigLoader.loadConfig("feed_agg_video_switch", 0, HomeHallDynamicPrettyView::setAudioEnabled);
    }

    /**
     * Writes a static flag on DynamicShareManager, so the setting reaches every share menu that
     * reads it, not only this tab's.
     */
    private static void setAudioEnabled(int configValue) {
        DynamicShareManager.showExtraItem = (configValue == 1);
    }


    @Override
    public void onRefresh() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info(TAG, "refresh: " + refreshLocked);
        }
        // refreshLocked selects between reloading data and reporting the current page as shown.
        // The feed source starts the presenter; other sources refresh through
        // setRefreshing(false).
        if (!refreshLocked) {
            if (FROM_HALL.equals(from)) {
                presenter.start();
            } else {
                presenter.setRefreshing(false);
            }
        }

        // Reads the same flag as the check above, so a call either reloads data or reports the
        // current page, never both.
        if (refreshLocked) {
            DynamicAdapterDetailPrettyView view = getCurrentDetailView();
            if (view != null) {
                needRefresh = false;
                DynamicTrackReporter.reportInfoShow(viewPager.getCurrentItem(), tabKey, view.getDynamicMessageEntity());
            }
        }
        super.onRefresh();
    }


    /**
     * A load-more result is appended and leaves the pull indicator alone; any other result stops
     * the indicator and replaces the whole list.
     */
    @Override
    public void showTopics(boolean moreLoading, List<ItemData> datas) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info(TAG, "refreshDynamicList: " + datas + "==isLoadMore" + moreLoading);
        }
        if (moreLoading) {
            appendDynamicList(datas);
        } else {
            finishRefreshing();
            setDynamicList(datas);
        }
    }

    private void setDynamicList(List<ItemData> datas) {
        // The visible page is paused and recycled before its items are swapped out, so its
        // playback does not carry over to the new data.
        DynamicAdapterDetailPrettyView detailView = getCurrentDetailView();
        if (detailView != null) {
            detailView.onPause();
            detailView.onViewRecycled();
        }
        // A null or empty result keeps the old items, but currentPosition is still reset and the
        // empty view follows the adapter's count.
        if (!CollectionUtils.isEmpty(datas)) {
            List<DynamicMessageEntity> messageEntities = DynamicItemConverter.extractMessageEntities(datas);
            // Moves back to the first page before the new items are set, so the user starts at the
            // top of the fresh list.
            viewPager.setCurrentItem(0);
            adapter.setItems(messageEntities);
            adapter.notifyDataSetChanged();
            adapter.setDataChanged(false);
            // The first non-empty load only starts timing. Later loads report the stay of the page
            // that was showing, one-based: leaving index 2 reports position 3.
            if (lastResumeTime == 0) {
                lastResumeTime = System.currentTimeMillis();
            } else {
                DynamicAdapterDetailPrettyView current = currentDetailView;
                if (current != null) {
                    DynamicMessageEntity messageEntity = current.getDynamicMessageEntity();
                    if (messageEntity != null) {
                        DynamicTrackReporter.reportInfoStay(messageEntity, System.currentTimeMillis() - lastResumeTime, tabKey, currentPosition + 1);
                    }
                }
            }
        }
        currentPosition = 0;
        setEmptyVisible(adapter.getCount() <= 0);
    }

    /**
     * loadingMore is cleared even when nothing arrives, so the next scroll to the end can request
     * again.
     */
    private void appendDynamicList(List<ItemData> datas) {
        loadingMore = false;
        if (!CollectionUtils.isEmpty(datas)) {
            List<DynamicMessageEntity> messageEntities = DynamicItemConverter.extractMessageEntities(datas);
            adapter.appendItems(messageEntities);
        } else {
            // An empty page is still passed on, as null, so the adapter learns that nothing was
            // added.
            adapter.appendItems(null);
        }
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefreshFailed() {
        // finishRefreshing stops the indicator only while it is refreshing; the next call stops it
        // regardless.
        finishRefreshing();
        pullRefresh.stopRefreshing();
    }

    private void finishRefreshing() {
        if (pullRefresh.isRefreshing()) {
            pullRefresh.stopRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pageState 2 lets the next onPause report a stay.
        pageState = 2;
        lastResumeTime = System.currentTimeMillis();
        IKLog.info(TAG, "onResume: ");
        if (adapter != null) {
            adapter.setResumed(true);
        }
        if (videoView != null) {
            videoView.onResume();
        }
        DynamicAdapterDetailPrettyView view = getCurrentDetailView();
        if (view != null) {
            if (needRefresh) {
                needRefresh = false;
                DynamicTrackReporter.reportInfoShow(viewPager.getCurrentItem(), tabKey, view.getDynamicMessageEntity());
            }

            // On the first page with no video attached yet, the shared players are attached;
            // otherwise the page already has its views and is only resumed.
            if (viewPager.getCurrentItem() == 0 && view.getBrowseVideoView() == null) {
                view.attachVideoView(getVideoView(), getAudioPlayer());
            } else {
                view.onResume();
                view.showBottomContainer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IKLog.info(TAG, "onPause: ");
        if (adapter != null) {
            adapter.setResumed(false);
        }
        if (videoView != null) {
            videoView.onPause();
        }
        DynamicAdapterDetailPrettyView view = getCurrentDetailView();
        if (view != null) {
            view.onPause();
        }
        // Reports a stay only after a resume, so two pauses in a row report once; the position is
        // the pager's index as it stands.
        if (pageState == 2) {
            if (view != null) {
                DynamicTrackReporter.reportInfoStay(view.getDynamicMessageEntity(), System.currentTimeMillis() - lastResumeTime, tabKey, viewPager.getCurrentItem());
            }
        }
        pageState = 3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public BrowseVideoView getVideoView() {
        if (videoView == null) {
            videoView = new BrowseVideoView(getContext());
        }
        return videoView;
    }

    @Override
    public DynamicAudioPlayManager getAudioPlayer() {
        if (audioPlayManager == null) {
            audioPlayManager = new DynamicAudioPlayManager(getContext());
        }
        return audioPlayManager;
    }

    @Override
    public void setPreView(DynamicAdapterDetailPrettyView detailView) {
        currentDetailView = detailView;
    }

    @Override
    public void releasePlayer() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info(TAG, "loadMore canLoadMore: " + canLoadMore());
        }

        if (canLoadMore()) {
            loadingMore = true;
            presenter.setRefreshing(true);
        }
    }

    /**
     * True only when the presenter reports isLoading() and no load-more of this view is
     * outstanding.
     */
    private boolean canLoadMore() {
        if (!presenter.isLoading()) {
            return false;
        }
        return !loadingMore;
    }

    /**
     * The checks are independent, so a page that reports both single and multi image shows both
     * toasts in turn.
     */
    public void showPictureHint() {
        DynamicAdapterDetailPrettyView view = getCurrentDetailView();
        if (view == null) {
            return;
        }
        if (view.isSingleImage()) {
            ToastUtils.show(getContext().getString(R.string.dynamic_feed_picture_one));
        }

        if (view.isMultiImage()) {
            ToastUtils.show(getContext().getString(R.string.dynamic_feed_picture_list));
        }
    }

    /**
     * Skips a null entry; a missing user is sent as uid "0".
     */
    private void trackFeedSlide(int position, DynamicMessageEntity entity) {
        if (entity == null) {
            return;
        }
        TrackFeedInfoSlide trackFeedSlide = new TrackFeedInfoSlide();
        trackFeedSlide.feed_id = entity.feed_id;
        trackFeedSlide.feed_uid = String.valueOf(entity.user == null ? 0 : entity.user.id);
        trackFeedSlide.type = String.valueOf(entity.type);
        trackFeedSlide.token = entity.token;
        EventTracker.track(trackFeedSlide);
    }

    /**
     * Finds the page by using the current index as a view id, so a page can be found only if its
     * id equals its position. Returns null when the pager or a matching child is missing.
     */
    private DynamicAdapterDetailPrettyView getCurrentDetailView() {
        if (viewPager == null) {
            return null;
        }
        int currentItem = viewPager.getCurrentItem();
        View view = viewPager.findViewById(currentItem);
        if (!(view instanceof DynamicAdapterDetailPrettyView)) {
            return null;
        }
        return (DynamicAdapterDetailPrettyView) view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps a second attach from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        IKLog.info(TAG, "onDetachedFromWindow: ");
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Detaching releases both players, but the fields keep their instances.
        releaseVideoView();
        releaseAudioPlayer();
    }

    private void releaseVideoView() {
        if (videoView != null) {
            videoView.release();
        }
    }

    private void releaseAudioPlayer() {
        if (audioPlayManager != null) {
            audioPlayManager.release();
        }
    }

    /**
     * Acts on request code 1006 by starting follow recording and on 1101 by starting together
     * recording, each only if every required permission is now granted.
     */
    public void onEventMainThread(PermissionEvent permissionEvent) {
        if (permissionEvent != null) {
            if (permissionEvent.requestCode == 1006) {
                if (com.quavatro.cyvozo.base.utils.permission.PermissionHelper.hasPermissions(PermissionHelper.REQUIRED_PERMISSIONS)) {
                    DynamicAdapterDetailPrettyView view = getCurrentDetailView();
                    if (view != null) {
                        view.startFollowRecord();
                    }
                }
            } else if (permissionEvent.requestCode == 1101) {
                if (com.quavatro.cyvozo.base.utils.permission.PermissionHelper.hasPermissions(PermissionHelper.REQUIRED_PERMISSIONS)) {
                    DynamicAdapterDetailPrettyView view = getCurrentDetailView();
                    if (view != null) {
                        view.startTogetherRecord();
                    }
                }
            }
        }
    }

    /**
     * Ignored when no message is present or before initView has created the adapter; otherwise the
     * message is handed to the adapter as a pending entry.
     */
    public void onEventMainThread(final MessageHolder messageHolder) {
        if (messageHolder == null || messageHolder.getMessage() == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        adapter.addPendingEntry(messageHolder.getMessage());
    }

    /**
     * A value of 0 triggers the current page's name-click handling with a null view argument;
     * other values are only logged.
     */
    public void onEventMainThread(final ValueHolder event) {
        if (event == null) {
            return;
        }
        IKLog.info(TAG, "onEventMainThread HomeHallViewPagerBoundarySlideEvent: " + event.getValue());
        if (event.getValue() == 0) {
            DynamicAdapterDetailPrettyView view = getCurrentDetailView();
            if (view != null) {
                view.onNameClick(null);
            }
        }
    }


    /**
     * Listener that drives load-more checks, pull-to-refresh enabling and the handover of the
     * shared players between pages.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // The timer restarts each time a swipe settles.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                FeedPerfTimer.markStart();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // Called on every scroll frame with the page at the left edge, letting the adapter
            // decide when to load more.
            adapter.checkLoadMore(position);
        }

        @Override
        public void onPageSelected(int position) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose(TAG, "=====pageselect===" + position);
            }
            // Pull to refresh works only on the first page, so a downward swipe elsewhere pages
            // back instead of refreshing.
            if (position == 0) {
                pullRefresh.setPullRefreshEnable(true);
            } else {
                pullRefresh.setPullRefreshEnable(false);
            }
            DynamicAdapterDetailPrettyView detailView = getCurrentDetailView();
            if (detailView == null) {
                return;
            }
            // The outgoing page is recycled before the shared players are attached to the incoming
            // one.
            DynamicMessageEntity messageEntityRecycle = null;
            if (currentDetailView != null) {
                currentDetailView.onViewRecycled();
                messageEntityRecycle = currentDetailView.getDynamicMessageEntity();
            }
            detailView.attachVideoView(getVideoView(), getAudioPlayer());
            DynamicMessageEntity messageEntity = detailView.getDynamicMessageEntity();
            currentDetailView = detailView;
            if (adapter != null) {
                // currentPosition still holds the previous page here. Swiping from 3 to 4 tracks a
                // slide for item 3, a show for 4, and a stay for item 3 at position 4.
                DynamicMessageEntity entity = adapter.getItem(currentPosition);
                trackFeedSlide(currentPosition, entity);
                DynamicTrackReporter.reportInfoShow(position, tabKey, messageEntity);
            }
            if (messageEntityRecycle != null) {
                DynamicTrackReporter.reportInfoStay(messageEntityRecycle, System.currentTimeMillis() - lastResumeTime, tabKey, currentPosition + 1);
            }
            // Restarts timing for the new page before currentPosition is moved to it.
            lastResumeTime = System.currentTimeMillis();
            showPictureHint();
            currentPosition = position;
        }
    };

    /**
     * Callback pair for leaving and entering a page, each given the position and the entry.
     */
    public interface DynamicPageListener {
        void onPageLeft(int position, DynamicMessageEntity dynamicMsg);

        void onPageEntered(int position, DynamicMessageEntity dynamicMsg);
    }
}
