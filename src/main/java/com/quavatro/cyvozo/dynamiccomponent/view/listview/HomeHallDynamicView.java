/*
 * Shows a single-column feed of dynamic messages with pull-to-refresh, load-more on downward
 * scrolls, an optional pop guide card and automatic media playback. A pull, a first show or a
 * stale resume calls requestRefresh, which asks the presenter for a fresh page. The presenter
 * answers through showUsers, which either replaces the list (renderList) or appends a page
 * (appendList). One items list is shared by the adapter and the DynamicPlayManager, so it is only
 * ever changed in place and then followed by an adapter notify. Lifecycle callbacks and EventBus
 * events start, suspend or stop playback, and scroll-state changes drive the stay, exposure and
 * new-show tracking.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.listview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.choice.area.prefs.RecentAreaPrefs;
import com.quavatro.cyvozo.business.hall.tabs.HallTabTrack;
import com.quavatro.cyvozo.business.hall.view.LocatePromptView;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.same.city.view.AnimateEmptyView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.common.widget.base.InkeBaseWidgetView;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.HomeHallDynamicAdapter;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.PopGuideContract;
import com.quavatro.cyvozo.dynamiccomponent.entity.PopGuideCardModelEntity;
import com.quavatro.cyvozo.dynamiccomponent.event.FlagHolder;
import com.quavatro.cyvozo.dynamiccomponent.event.PlaceholderHolder;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicItemConverter;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicPlayManager;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.presenter.DynamicSquarePresenter;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.utils.FeedViewReporter;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewShowStay;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedVideo;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeHallDynamicView extends InkeBaseWidgetView implements PopGuideContract.PopGuideView {

    private SafeGridLayoutManager layoutManager;
    private InkePullToRefresh pullRefresh;
    // 上次滑动的时间戳
    private long lastScrollTime = 0;
    // 列表停留开始时间戳
    private long stayStartTime = 0;

    private AnimateEmptyView emptyView;
    private TextView publishView;
    private View emptyContainer;
    private FlingSpeedRecycleView recyclerView;
    private View nearbyTipsContainer;
    private DynamicPlayManager exposureHelper;
    private PopGuideContract.PopGuidePresenter presenter;
    private HomeHallDynamicAdapter adapter;
    private boolean scrolledByUser = true;
    private boolean firstEnter = true;
    /**
     * The same list instance is handed to the adapter and the play manager in initViews and is
     * never reassigned, so every change goes through clear/add followed by an adapter notify.
     */
    private List<ItemData> items = null;
    /**
     * Kept once a card arrives, so that renderList puts the card back into the list after every
     * non-empty full refresh.
     */
    private ItemData guideCard;

    /**
     * Set when a load-more request is sent and cleared by appendList; while it is set, canLoadMore
     * refuses, so each page is requested once.
     */
    private boolean pendingLoadMore;

    /** Set once a first page has been shown; until then a show loads the list. */
    private boolean loaded;

    private String tabKey;
    private String fromSource;

    private long lastRefreshTime = 0;
    /**
     * Written by onPause and read by onResume for the 90-second stale check.
     */
    private long lastResumeTime;
    // 漫游tab id
    private String roamTabKey;

    private String getTabKey() {
        return tabKey;
    }

    public HomeHallDynamicView(Context context) {
        super(context);
    }

    public HomeHallDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void registerHandlers(LifecycleRegistry lifecycleRegistry) {
        lifecycleRegistry.register(new HallTabTrack(this, this::getTabKey));
    }

    @Override
    public void initViews() {
        // The tab key and source come from the view params, and the source defaults to "feed". The
        // source is passed on to the presenter, adapter, play manager and reporters.
        tabKey = this.getViewParam().extras.getString("TAB_KEY");
        fromSource = getViewParam().extras.getString("from", "feed");
        presenter = new DynamicSquarePresenter(fromSource, this);

        items = new ArrayList<>();
        nearbyTipsContainer = findViewById(R.id.fl_nearbylive_tips);

        emptyContainer = findViewById(R.id.empty_container);
        emptyContainer.setVisibility(GONE);

        publishView = findViewById(R.id.tv_publish);
        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The publish page is routed only after SoLoader reports its libraries ready; the
                // cast requires this view to live in an Activity context.
                SoLoader.runWhenLoaded(() -> openPublish(), (Activity)getContext());
            }

            private void openPublish() {
                HomeHallDynamicView.openPublish(getContext(), 0);
            }
        });

        recyclerView = findViewById(R.id.view_dynamiclist);
        adapter = new HomeHallDynamicAdapter(getContext(), fromSource, tabKey);
        // The adapter receives the shared list itself, so later edits to items are what it draws
        // after a notify.
        adapter.setData(items);

        recyclerView.setFlingSpeedY(0.7f);
        recyclerView.setItemAnimator(null);
        layoutManager = new SafeGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The play manager watches the same items list; its click callback reports video feeds
        // through trackFeedVideo.
        exposureHelper = DynamicPlayManager.create(recyclerView, items, this::onEntityClicked, fromSource);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The first position is clamped to 0 because the layout manager returns -1 when
                // nothing is visible. The last position stays -1 in that case, so the loop below
                // does not run.
                int fistVisi = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
                int lastVisi = layoutManager.findLastVisibleItemPosition();

                // scrolledByUser is true only when the previous state was IDLE (see the end of
                // this method). An IDLE→DRAGGING change therefore reports the stay, while a drag
                // that catches a running fling (SETTLING→DRAGGING) reports nothing.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && HomeHallDynamicView.this.scrolledByUser) {
                    HomeHallDynamicView.this.lastScrollTime = System.currentTimeMillis();
                    HomeHallDynamicView.this.trackFeedStay(System.currentTimeMillis() - stayStartTime);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomeHallDynamicView.this.stayStartTime = System.currentTimeMillis();
                    FeedViewReporter.getInstance().reportExposure(fistVisi, lastVisi, adapter.getData(), fromSource);
                    DynamicTrackReporter.scheduleNewShow(HomeHallDynamicView.this.items, HomeHallDynamicView.this.lastScrollTime, HomeHallDynamicView.this.tabKey, fistVisi, lastVisi, 0);
                }

                // This runs on every state change. Each visible position inside the list bounds
                // whose data is a DynamicMessageEntity with a user is reported to the presenter as
                // swiped. The loop stops at the first out-of-range position.
                for (int pos = fistVisi; pos <= lastVisi; pos++) {
                    if ((pos >= 0 && pos < HomeHallDynamicView.this.items.size()) == false) {
                        break;
                    }
                    ItemData itemData = HomeHallDynamicView.this.items.get(pos);
                    if (itemData == null) {
                        continue;
                    }
                    if (itemData.getData() instanceof DynamicMessageEntity) {
                        DynamicMessageEntity entity = (DynamicMessageEntity) itemData.getData();
                        if (entity != null && entity.user != null) {
                            HomeHallDynamicView.this.presenter.onCardSwiped(entity.user.id, pos);
                        }
                    }
                }

                HomeHallDynamicView.this.scrolledByUser = (newState == RecyclerView.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means the list is moving toward its end. setExpanded(true) marks
                // the request as a load-more, while requestRefresh passes false.
                if (dy > 0 && HomeHallDynamicView.this.canLoadMore()) {
                    HomeHallDynamicView.this.pendingLoadMore = true;
                    HomeHallDynamicView.this.presenter.setExpanded(true);
                }
            }

        });

        pullRefresh = this.findViewById(R.id.view_pullrefresh);
        // A completed pull gesture calls requestRefresh, and the result then arrives through
        // showUsers with loadMore false.
        pullRefresh.setPtrHandler(new RefreshCheckHandler(pullRefresh, 0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                HomeHallDynamicView.this.requestRefresh();
            }
        });
    }


    private void onEntityClicked(DynamicMessageEntity entity) {
        trackFeedVideo(entity);
    }

    /**
     * Static so that other callers can open the publish route too; the publish button passes 0 as
     * the entry source.
     */
    public static void openPublish(Context context, int enterIssueFrom) {
        ServiceLocator.getInstance().buildRoute(context, "timelinepublish")
                .withParam("enter_issue_from", enterIssueFrom).navigate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.component_home_hall_dynamictab;
    }

    @Override
    public void onShow() {
        // loaded stays false until renderList has run once, so every show before the first page
        // arrives requests a refresh again.
        if (!this.loaded) {
            this.requestRefresh();
        }

        super.onShow();

        // Playback restarts with no delay on each show.
        exposureHelper.playDelayed(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        stayStartTime = System.currentTimeMillis();

        // The area-switch and stale-resume refresh run only when the source equals this fixed
        // code.
        if ("00520190823JBE00".equals(fromSource)) {
            // When the hall status is empty, forcing the recent selection to 1 makes
            // handleAreaSwitch take its local branch and return true, so the list refreshes.
            if (ServiceLocator.getInstance().getService(HallStatus.class).isEmpty()) {
                RecentAreaPrefs.setRecentSelectLocation(1);
            }

            boolean areaChanged = handleAreaSwitch();
            if (areaChanged) {
                requestRefresh();
            }
            // On a later resume with no area change, the list jumps to the top and refreshes if
            // the player has been paused for more than 90000 ms. For example, a pause at t and a
            // resume at t+120000 refreshes; a resume at t+60000 does not.
            if (!areaChanged && !firstEnter) {
                if (exposureHelper.paused) {
                    if (System.currentTimeMillis() - lastResumeTime > 90000L) {
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                        requestRefresh();
                    }
                }
            }
        }

        // Visible positions are not clamped here, so either can be -1 while the list is still laid
        // out empty; flag 1 tells the reporter this schedule comes from a resume.
        if (!CollectionUtils.isEmpty(items)) {
            int fistVisi = layoutManager.findFirstVisibleItemPosition();
            int lastVisi = layoutManager.findLastVisibleItemPosition();
            DynamicTrackReporter.scheduleNewShow(HomeHallDynamicView.this.items, HomeHallDynamicView.this.lastScrollTime, HomeHallDynamicView.this.tabKey, fistVisi, lastVisi, 1);
        }
        exposureHelper.resumeFromSuspend();
        firstEnter = false;
        updateNearbyTips();
    }

    /**
     * The tips container and the locate prompt are shown only when location permission is missing.
     * The margin of the refresh layout is then updated to match.
     */
    private void updateNearbyTips() {
        boolean permittedGps = isLocationGranted();
        nearbyTipsContainer.setVisibility(permittedGps ? GONE : VISIBLE);
        LocatePromptView locatePrompt = nearbyTipsContainer.findViewById(R.id.locate_prompt);
        locatePrompt.setVisibility(permittedGps ? GONE : VISIBLE);
        locatePrompt.setText("开启定位权限,为你推荐同城好玩动态");
        locatePrompt.setFrom("same_city");
        updateRefreshMargin();
    }

    private void updateRefreshMargin() {
        boolean permittedGps = isLocationGranted();
        View refreshView = findViewById(R.id.view_pullrefresh);
        FrameLayout.MarginLayoutParams layoutParams = (FrameLayout.MarginLayoutParams) refreshView.getLayoutParams();
        // 40dp plus 8dp of top margin when the prompt is visible; no margin when permission is
        // granted.
        layoutParams.topMargin = permittedGps ? 0 : DensityUtils.dpToPx(getContext(), 40) + DensityUtils.dpToPx(getContext(), 8);
    }

    /**
     * On API 23 and above, the runtime location permission decides. Below that, the permission
     * counts as granted except on MIUI devices, where it is denied only when both
     * checkPermission(0) and checkPermission(1) return non-zero.
     */
    private boolean isLocationGranted() {
        boolean permittedGps = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permittedGps = PermissionHelper.hasLocationPermission();
        } else if (AndroidSettings.isMiuiDevice) {
            if (PermissionHelper.checkPermission(0) != 0 &&
                    PermissionHelper.checkPermission(1) != 0) {
                permittedGps = false;
            }
        }
        return permittedGps;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timestamp is taken only when the player is not already paused, so a repeated pause
        // keeps the earlier time, and the 90-second window counts from the first suspension.
        if (!exposureHelper.paused) {
            lastResumeTime = System.currentTimeMillis();
        }
        exposureHelper.suspend();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 地区切换，判断是否需要刷新处理
     */
    private boolean handleAreaSwitch() {
        // Selection 1 is one-shot: the roam key is cleared, the preference is reset to 0 and a
        // refresh is requested. Selection 2 defers to the roam comparison, and any other value
        // means no change.
        int areaType = RecentAreaPrefs.getRecentSelectLocation();
        switch (areaType) {
            case 1://本地
                roamTabKey = null;
                RecentAreaPrefs.setRecentSelectLocation(0);
                return true;
            case 2://漫游
                return checkRoamTabChanged();
        }
        return false;
    }

    /**
     * 判断漫游的区域是否有改变
     */
    private boolean checkRoamTabChanged() {
        // With no current key, the saved key is adopted and counts as a change when it is
        // non-empty. With a current key and an empty saved key, roaming is dropped without a
        // refresh. With both present, a change is reported only when they differ, and the new key
        // is kept.
        boolean changed = false;
        if (TextUtils.isEmpty(roamTabKey)) {
            roamTabKey = getSaveRoamTabKey();
            if (!TextUtils.isEmpty(roamTabKey)) {
                changed = true;
            }
        } else {
            String newVal = getSaveRoamTabKey();
            if (TextUtils.isEmpty(newVal)) {//漫游->取消漫游，不刷新
                roamTabKey = null;
            } else {//判断地区改变
                if (!roamTabKey.equals(newVal)) {
                    roamTabKey = newVal;
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * roamTabKey:  提取保存的漫游城市id
     */
    private String getSaveRoamTabKey() {
        // The saved value is accepted only when splitting on "_" gives exactly two parts, and the
        // first part is returned. For example, "a_b" gives "a", while "a" or "a_b_c" gives null.
        String roamTabKey = PreferenceStore.of("roam_recent_select_city_key", (String) null).get();
        if (!TextUtils.isEmpty(roamTabKey) && roamTabKey.split("_").length == 2)
            roamTabKey = roamTabKey.split("_")[0];
        else
            roamTabKey = null;
        return roamTabKey;
    }

    @Override
    public void scrollToTop() {
        // Any refresh in progress is stopped first, so the pull layout can restart its refresh
        // animation from the top.
        stopRefreshIfNeeded();
        recyclerView.scrollToPosition(0);
        pullRefresh.startRefreshing();
    }

    private void stopRefreshIfNeeded() {
        if (pullRefresh.isRefreshing()) {
            pullRefresh.stopRefreshing();
        }
    }

    private void setEmptyVisible(boolean visible) {
        if (visible) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    /**
     * The empty view is removed and dropped after stopping its animation, so the next
     * showEmptyView builds a fresh one.
     */
    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.stopLoading();
            removeView(emptyView);
            emptyView = null;
        }
    }

    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = new AnimateEmptyView(getContext());
        }

        // Adding happens only when the view has no parent, so repeated calls neither add it twice
        // nor restart its animation.
        if (emptyView.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            this.addView(emptyView, lp);
            emptyView.startLoading();
            emptyView.setText("广场空荡荡\n来跟大家分享你的动态吖!");
        }
    }

    @Override
    public void showUsers(boolean loadMore, List<ItemData> users) {
        findViewById(R.id.inke_loading).setVisibility(View.GONE);
        // A load-more result is appended. A full result first stops the pull spinner and then
        // replaces the list.
        if (loadMore) {
            appendList(users);
        } else {
            stopRefreshIfNeeded();
            renderList(users);
        }
    }

    @Override
    public void showCard(PopGuideCardModelEntity popGuideCardModelEntity) {
        // The card is added only when its topic exists with show equal to 1.
        if (popGuideCardModelEntity != null && items != null
                && popGuideCardModelEntity.topic != null
                && popGuideCardModelEntity.topic.show == 1) {

            // View type 10001 marks the guide card; addGuideCardToList checks for it to avoid
            // inserting a second one.
            guideCard = new ItemData(10001, popGuideCardModelEntity);
            addGuideCardToList();
            adapter.notifyDataSetChanged();
        }
    }

    private void addGuideCardToList() {
        // An empty list just gets the card. If the first item has view type 10000, the card goes
        // second. If a card is already first, nothing changes. Otherwise the card goes first.
        if (items.size() == 0) {
            items.add(guideCard);
        } else {
            ItemData itemData = items.get(0);
            if (itemData.getViewType() == 10000) {
                items.add(1, guideCard);
            } else if (itemData.getViewType() == 10001) {
                //guide card already exist,pls do nothing
            } else {
                items.add(0, guideCard);
            }
        }
    }


    private void renderList(List<ItemData> udatas) {
        // The player is released before the shared list is cleared, so it does not keep playing an
        // item that is being removed.
        exposureHelper.releasePlayer();
        items.clear();
        // Set even for an empty result, so later shows no longer trigger a refresh on their own.
        loaded = true;

        // On an empty result the list stays cleared, the empty container is shown and the guide
        // card is not reinserted.
        if (CollectionUtils.isEmpty(udatas)) {
            lastRefreshTime = 0;
            adapter.notifyDataSetChanged();
            emptyContainer.setVisibility(VISIBLE);
        } else {
            lastRefreshTime = 0;
            setEmptyVisible(false);
            emptyContainer.setVisibility(GONE);

            if (guideCard != null) {
                addGuideCardToList();
            }

            items.addAll(udatas);
            adapter.notifyDataSetChanged();

            // Exposure is reported after a delay, and playback starts 200 ms later only while the
            // view is not hidden.
            FeedViewReporter.getInstance().reportExposureWithDelay(adapter.getData(), fromSource, layoutManager);
            if (!hidden) {
                exposureHelper.playDelayed(200);
            }
        }
    }

    private void appendList(List<ItemData> udatas) {
        // The flag is cleared even when the page is empty, so the next downward scroll may ask
        // again.
        pendingLoadMore = false;
        if (CollectionUtils.isEmpty(udatas)) {
            return;
        }
        adapter.addAll(udatas);
    }

    /**
     * Loading more needs four things: a non-empty list, presenter.canShow(), no pending request,
     * and the last visible row at the end of the list. For example, with 20 items and last visible
     * position 19, 19+1 >= 20 holds.
     */
    private boolean canLoadMore() {
        if (CollectionUtils.isEmpty(items)) {
            return false;
        }
        if (!presenter.canShow()) {
            return false;
        }
        if (pendingLoadMore) {
            return false;
        }
        return layoutManager.findLastVisibleItemPosition() + 1 >= items.size();
    }

    /**
     * Delivered on the main thread by EventBus while the view is attached; a PlaceholderHolder
     * event suspends playback.
     */
    public void onEventMainThread(PlaceholderHolder holder) {
        DynamicPlayManager manager = this.exposureHelper;
        if (manager != null) {
            manager.suspend();
        }
    }

    private void requestRefresh() {
        lastRefreshTime = System.currentTimeMillis();
        // The presenter loads for the current user; setExpanded(false) marks this as a first page
        // rather than a load-more.
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        presenter.onUserSelected(user);
        presenter.setExpanded(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is guarded because the view can be attached more than once; detaching
        // unregisters it and tears down the adapter and the play manager.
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
        if (this.adapter != null) {
            this.adapter.release();
        }
        exposureHelper.destroy();
    }

    /**
     * Reports how long, in milliseconds, the visible rows were on screen. The range is clamped to
     * [0, size-1], only rows that convert to a DynamicMessageEntity are included, positions are
     * 1-based and a missing user is sent as uid "0".
     */
    public void trackFeedStay(long stay) {
        TrackFeedNewShowStay event = new TrackFeedNewShowStay();
        event.stay_duration_ms = String.valueOf(stay);
        event.tab_key = this.tabKey;
        event.infos = new ArrayList<>();
        int fistVisi = Math.max(this.layoutManager.findFirstVisibleItemPosition(), 0);
        int lastVisi = Math.min(this.layoutManager.findLastVisibleItemPosition(), items.size() - 1);
        for (int pos = fistVisi; pos <= lastVisi; pos++) {
            ItemData itemData = this.items.get(pos);
            DynamicMessageEntity entity = DynamicItemConverter.getMessageEntity(itemData);
            if (entity != null) {
                TrackFeedNewShowStay.Info info = new TrackFeedNewShowStay.Info();
                info.feed_id = entity.feed_id;
                info.feed_uid = String.valueOf(entity.user == null ? 0 : entity.user.id);
                info.pos = String.valueOf(pos + 1);
                info.token = entity.token;
                info.type = String.valueOf(entity.type);
                event.infos.add(info);
            }
        }
        EventTracker.track(event);
    }

    public void trackFeedVideo(DynamicMessageEntity entity) {
        if (entity == null) {
            return;
        }
        // 仅统计含视频的动态
        if ((entity.type & 4) != 4) {
            return;
        }
        TrackFeedVideo event = new TrackFeedVideo();
        event.feed_id = entity.feed_id;
        event.feed_uid = String.valueOf(entity.user == null ? 0 : entity.user.id);
        event.token = entity.token;
        event.type = String.valueOf(entity.type);
        EventTracker.track(event);
    }

    public void onEventMainThread(FlagHolder holder) {
        if (holder == null) {
            return;
        }
        // A true flag resumes playback and a false flag stops it; nothing happens when no play
        // manager exists.
        Optional.ofNullable(exposureHelper).ifPresent(manager -> applyFlag(holder, manager));
    }

    private static void applyFlag(FlagHolder holder, DynamicPlayManager manager) {
        if (holder.flag) {
            manager.resume();
        } else {
            manager.stop();
        }
    }

    @Override
    public void showMessage(int position, String room_id) {
        // The position is bounds-checked. The item's data is then cast to DynamicMessageEntity,
        // given the room id, and only that row is rebound.
        if (this.items != null && position >= 0 && position < this.items.size()) {
            ItemData item = this.items.get(position);
            DynamicMessageEntity messageEntity = (DynamicMessageEntity) item.getData();
            messageEntity.room_id = room_id;
            adapter.notifyItemChanged(position);
        }
    }
}
