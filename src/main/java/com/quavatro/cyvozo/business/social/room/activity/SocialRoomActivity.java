/*
 * Plays a vertically swipeable feed of live rooms, with one room running at a time. A ViewPager
 * with a very large virtual page count starts at its middle item. A single container view holding
 * the SocialRoomFragment is moved between pages: when a page is selected the previous room is
 * detached and released, and when the new page settles the page transformer attaches a fresh
 * fragment for the live that page maps to. Live lists arrive from the refresh sub-module through
 * handleLiveList, which also sets the offsets used to turn pager positions into list indexes.
 * Lifecycle, touch, result and intent callbacks are forwarded to the sub-modules.
 */
package com.quavatro.cyvozo.business.social.room.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.fmroom.manager.RoomDataCleaner;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.guard.domain.track.GuardTrackHelper;
import com.quavatro.cyvozo.business.room.guard.presentation.buy.FansGuardCardDialog;
import com.quavatro.cyvozo.business.room.helper.RoomChangeTimer;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomStateHolder;
import com.quavatro.cyvozo.business.room.ui.event.CodeEvent;
import com.quavatro.cyvozo.business.room.ui.event.IndexEvent;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewState;
import com.quavatro.cyvozo.business.room.ui.view.RoomRootViewGroup;
import com.quavatro.cyvozo.business.room.widget.VerticalViewPager;
import com.quavatro.cyvozo.business.social.room.activity.modules.BlurredAvatarLoader;
import com.quavatro.cyvozo.business.social.room.activity.modules.CompositeActivityListener;
import com.quavatro.cyvozo.business.social.room.activity.modules.RefreshLivesSubModule;
import com.quavatro.cyvozo.business.social.room.overlay.RoomPendantPanel;
import com.quavatro.cyvozo.business.social.room.activity.modules.ActivityListener;
import com.quavatro.cyvozo.business.social.room.fragment.SocialRoomFragment;
import com.quavatro.cyvozo.business.user.account.chat.ChatPhoneBindManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.business.room.userinfo.dialog.IntHolder;
import com.quavatro.cyvozo.imchat.api.IMChatHost;
import com.quavatro.cyvozo.imchat.api.entity.CallRoomHost;
import com.quavatro.cyvozo.increase.user.floatlive.FloatLiveManager;
import com.quavatro.cyvozo.inkecommand.api.CommandAnnotation;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.log.ActivityTimer;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.log.LogNetCheckManager;
import com.quavatro.cyvozo.mechanism.model.EnabledFlag;
import com.quavatro.cyvozo.mechanism.event.EnterRoomEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.zego.ZegoFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@StatusBarStyle
@CommandAnnotation
public class SocialRoomActivity
        extends CyvoZoBaseActivity implements PermissionHelper.PermissionCallbacks, LoginListener2, VideoManagerProvider, CallRoomHost {
    /**
     * Every lifecycle callback below is forwarded to both modules. The refresh module hands
     * fetched lists back through handleLiveList, which is what fills liveList and turns swiping
     * on.
     */
    private final CompositeActivityListener subModuleManager = new CompositeActivityListener(Arrays.asList(
            new RefreshLivesSubModule(this, list -> SocialRoomActivity.this.handleLiveList(list)),
            new BlurredAvatarLoader(this)
    ));

    /**
     * Finds a registered sub-module by its class, so callers can reach module-specific calls such
     * as refreshLives, loadHallRec or loadBlurredAvatar.
     */
    public <T extends ActivityListener> T subModule(Class<? extends T> moduleClass) {
        return subModuleManager.findComponent(moduleClass);
    }

    public static final String BUNDLE_EXTRA = "bundle_extra";

    public static final String LIVE_INFO = "live_info";

    public static final String DATA_KEY = "data_key";
    private Bundle bundleExtra;
    private String dataKey;
    /**
     * Sits inside containerLayout, and its id is the target of the fragment replace. Because of
     * this the fragment travels with the container from page to page.
     */
    private FrameLayout fragmentContainer;

    /**
     * Null from detachRoomView until the next createRoomFragment, so every use below checks for
     * null first.
     */
    public SocialRoomFragment roomFragment;

    public LiveModel currentLiveModel;

    /**
     * Stays false until the first attachRoomView. After that, the page transformer loads a new
     * live instead of attaching the fragment created in onCreate.
     */
    private boolean isContainerAttached = false;
    /**
     * Index of currentLiveModel in liveList when the list arrived. Together with positionBase it
     * maps a pager position p to the list index (p - positionBase + listIndex) % size.
     */
    private int listIndex = 0;
    private VerticalViewPager viewPager;
    final Handler handler = new Handler();
    /**
     * Stays -1 until initViewPager moves it to the middle item. After that it holds the last
     * selected pager position.
     */
    private int currentPosition = -1;
    /**
     * Unreduced list index for the last selected page, which loadCurrentLive reduces modulo the
     * list size. -1 means no page has been selected yet, and index 0 is used instead.
     */
    private int pendingPosition = -1;
    private RoomPagerAdapter pagerAdapter;

    /**
     * Starts at 0 so that it differs from the starting position 524287. This lets the first
     * settled transform attach the room.
     */
    private int lastAttachedPosition = 0;
    /**
     * Pager item modulo list size, taken when the list arrived. For example, with 4 lives and item
     * 524287 it is 3, so with listIndex 2 the centre page maps to (524287 - 3 + 2) % 4 = 2, which
     * is the current live.
     */
    private int positionBase = 0;
    /**
     * Holds only "findhomielive" entries with no duplicates. It is cleared whenever one or fewer
     * would remain, and most index logic skips an empty list.
     */
    final List<LiveModel> liveList = new ArrayList<>();

    private String currentLiveId;

    private String requestedLiveId;
    private long startTime;
    public String tabkey;
    private boolean isFirstBind = true;
    private boolean enterAnimationDone = false;
    private boolean resumed = false;

    /**
     * Static, so it is shared across instances. The pager adapter reads it to pick which feed to
     * page further, and onDestroy resets it.
     */
    public static String from = "";

    public static String log_from = "";
    private LiveModel initialLiveModel;
    private VideoManager videoManager;

    private RoomDataCleaner roomDataManager = new RoomDataCleaner();
    RoomRootViewGroup roomRootView;
    /**
     * Builds the launch intent with a start timestamp from ActivityTimer. Callers still have to
     * add the bundle_extra bundle, because onCreate finishes without it.
     */
    public static Intent getStartIntent(Context ctx) {
        return new Intent(ctx, SocialRoomActivity.class)
                .putExtra("start_time", ActivityTimer.now());
    }

    /**
     * Swiping starts disabled and is enabled only once handleLiveList has more than one live. An
     * offscreen limit of 1 keeps just the two neighbours of the current page alive.
     */
    private void initViewPager() {
        this.viewPager = (VerticalViewPager) findViewById(R.id.vertical_viewpager);
        this.viewPager.setOffscreenPageLimit(1);
        this.viewPager.setCanScroll(false);
        this.viewPager.setOnPageChangeListener(new PageChangeListener());
        this.viewPager.setPageTransformer(false, pageTransformer);
        this.pagerAdapter = new RoomPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setPageMargin(0);
        // Start in the middle of the virtual page range so the user can swipe both ways.
        this.viewPager.setCurrentItem(524287, false);
        // Kept equal to the starting item so that the transformer and onPageSelected compare
        // against the page actually shown.
        this.currentPosition = 524287;
    }

    /**
     * Only creates the fragment and hands it the live. It is shown later by attachRoomView.
     */
    private void createRoomFragment(LiveModel live) {
        this.roomFragment = new SocialRoomFragment();
        this.roomFragment.startRoomFromEvent(live);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // The fragment is told as soon as a drag starts, before any page is selected.
            if (state == ViewPager.SCROLL_STATE_DRAGGING && SocialRoomActivity.this.roomFragment != null) {
                SocialRoomActivity.this.roomFragment.pauseLive();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            RoomChangeTimer.markStart();
            if (!CollectionUtils.isEmpty(SocialRoomActivity.this.liveList)) {
                // Page views carry their pager position as id (set in instantiateItem), so
                // findViewById(position) returns the selected page.
                FrameLayout layout = (FrameLayout) SocialRoomActivity.this.viewPager.findViewById(position);
                // The layout passed here is the newly selected page. The container may still sit
                // in the previous page, which detachRoomView also handles by removing it from
                // whatever parent it has.
                SocialRoomActivity.this.detachRoomView(layout);
                SocialRoomActivity.this.currentPosition = position;
                // With listIndex 2 and positionBase 3, selecting 524288 stores 524287.
                // loadCurrentLive then picks 524287 % 4 = 3, the next live after index 2.
                SocialRoomActivity.this.pendingPosition = (position + SocialRoomActivity.this.listIndex) - SocialRoomActivity.this.positionBase;
                int index = SocialRoomActivity.this.viewPager.getCurrentItem();
                // The neighbours shifted by one page, so their blurred avatars are bound again for
                // the new centre.
                SocialRoomActivity.this.bindPage(index - 1);
                SocialRoomActivity.this.bindPage(index + 1);
            }
        }
    }

    private ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
        private int viewId;

        @Override
        public void transformPage(View view, float position) {
            this.viewId = view.getId();
            // Only a page resting exactly one slot away that is not the current page loses the
            // container. Partially scrolled positions leave it where it is.
            boolean isRight = position == 1.0f && this.viewId != SocialRoomActivity.this.currentPosition;
            boolean isLeft = position == -1.0f && this.viewId != SocialRoomActivity.this.currentPosition;
            if (isRight || isLeft) {
                ((FrameLayout) view).removeView(SocialRoomActivity.this.containerLayout);
            } else if (position == 0.0f && SocialRoomActivity.this.lastAttachedPosition != SocialRoomActivity.this.currentPosition) {
                // The first settle uses the fragment made in onCreate. Later settles build a
                // fragment for pendingPosition. Updating lastAttachedPosition keeps this to once
                // per page change.
                if (!SocialRoomActivity.this.isContainerAttached) {
                    SocialRoomActivity.this.attachRoomView((FrameLayout) view);
                } else {
                    SocialRoomActivity.this.loadCurrentLive((FrameLayout) view);
                }
                SocialRoomActivity.this.lastAttachedPosition = SocialRoomActivity.this.currentPosition;
            }
        }
    };
    private FrameLayout containerLayout;

    /**
     * A View can have only one parent, so the container is removed from any previous page before
     * addView. commitNowAllowingStateLoss runs the replace synchronously and also works after the
     * state has been saved.
     */
    private void attachRoomView(FrameLayout layout) {
        if (this.containerLayout.getParent() != null && (this.containerLayout.getParent() instanceof ViewGroup)) {
            ((ViewGroup) this.containerLayout.getParent()).removeView(this.containerLayout);
        }
        layout.addView(this.containerLayout);
        getSupportFragmentManager().beginTransaction().replace(this.fragmentContainer.getId(), this.roomFragment).commitNowAllowingStateLoss();
        this.isContainerAttached = true;
    }

    /**
     * Does nothing when no fragment is attached. Otherwise it releases the room, removes the
     * fragment and clears shared room state, in that order. It then nulls roomFragment so the next
     * load starts fresh.
     */
    private void detachRoomView(FrameLayout layout) {
        if (this.roomFragment != null) {
            layout.removeView(this.containerLayout);
            if (this.containerLayout.getParent() != null && (this.containerLayout.getParent() instanceof ViewGroup)) {
                ((ViewGroup) this.containerLayout.getParent()).removeView(this.containerLayout);
            }
            this.roomFragment.releaseRoom();
            getSupportFragmentManager().beginTransaction().remove(this.roomFragment).commitNowAllowingStateLoss();
            releaseRoomState();
            this.roomFragment = null;
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Only the first completion resumes the sub-modules and enables gifts. Later completions
        // only keep the flag set, and onResume handles subsequent resumes.
        if (!this.enterAnimationDone) {
            this.subModuleManager.onResume();
            if (this.roomFragment != null) {
                this.roomFragment.enableReceiveGift();
            }
        }
        this.enterAnimationDone = true;
    }

    public void setPendantViewShrink() {
        if (this.roomFragment != null) {
            this.roomFragment.getRoomComponent(RoomPendantPanel.class).onLinkStateChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sub-modules see every touch event, including those the dismiss check below swallows.
        this.subModuleManager.onTouchEvent(ev);
        // When the fragment uses an ACTION_DOWN touch to dismiss chat, the gesture
        // is swallowed and never reaches the views below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && this.roomFragment != null && this.roomFragment.dismissChatOnTouch(ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reports the quit of the previous live, then picks and attaches the live for the selected
     * page. Nothing happens when liveList is empty.
     */
    private void loadCurrentLive(FrameLayout layout) {
        int index;
        if (!CollectionUtils.isEmpty(this.liveList)) {
            if (!(this.currentLiveModel == null || this.currentLiveModel.creator == null)) {
                long duration = 0;
                if (this.startTime > 0) {
                    // Elapsed seconds since the last enter. For example, a startTime 12,500 ms ago
                    // gives 12.
                    duration = (System.currentTimeMillis() - this.startTime) / 1000;
                }
                LiveTrackLogger.reportViewQuit(this.currentLiveModel.id, this.currentLiveModel.creator.id, duration, log_from, this.currentLiveModel.token);
            }
            if (this.pendingPosition != -1) {
                // pendingPosition is far above the list size, so the modulo wraps it into range.
                // For example, 524287 % 4 = 3.
                index = this.pendingPosition % this.liveList.size();
            } else {
                index = 0;
            }
            this.currentLiveModel = this.liveList.get(index);
            if (this.currentLiveModel != null) {
                createRoomFragment(this.currentLiveModel);
                attachRoomView(layout);
                // Gifts are re-enabled here because releaseRoomState turned them off during the
                // detach.
                PublicMessageManager.getInstance().canReceiveGift = true;
                this.currentLiveId = this.currentLiveModel.id;
                ActivityTimer.getInstance().markStart();
                // Restarts the timer that the next view-quit report measures from.
                resetEnterTime();
            }
        }
    }

    @Override
    public VideoManager getVideoManager() {
        return this.videoManager;
    }

    @Override
    public void beforeLogin() {
    }

    @Override
    public void afterLogin() {
        refreshAfterLogin();
    }

    @Override
    public void beforeLogout() {
    }

    @Override
    public void afterLogout() {
    }

    private class RoomPagerAdapter extends PagerAdapter {
        private final LayoutInflater inflater = LayoutInflater.from(SocialRoomActivity.this);

        RoomPagerAdapter() {
        }

        @Override
        public int getCount() {
            // 1048575 = 2 × 524287 + 1, so the starting item 524287 is the exact middle, with
            // 524287 pages available on each side.
            return 1048575;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Finds the page by its position id instead of using the passed object.
            container.removeView(SocialRoomActivity.this.viewPager.findViewById(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout layout = (FrameLayout) this.inflater.inflate(R.layout.room_item, container, false);
            // The id equals the pager position; bindPage, destroyItem and the transformer all rely
            // on this.
            layout.setId(position);
            container.addView(layout);
            SocialRoomActivity.this.bindPage(position);
            // Recommendation feeds only fetch more when shouldLoadMore says the page is near the
            // end of the list.
            if ("recommend".equals(SocialRoomActivity.from) && SocialRoomActivity.this.shouldLoadMore(position)) {
                // The switch, evaluated against login state, chooses between a request anchored on
                // requestedLiveId and a plain one.
                if (ServiceLocator.getInstance().getService(ServiceApi.class)
                        .getSwitch("swap_control")
                        .select(ServiceLocator.getInstance().getService(LoginService.class).isLogin())) {
                    IKLog.verbose("RefreshLivesSubModule live_id: " + SocialRoomActivity.this.requestedLiveId);
                    SocialRoomActivity.this.subModule(RefreshLivesSubModule.class).loadHallRec(true, 1, SocialRoomActivity.this.requestedLiveId);
                } else {
                    SocialRoomActivity.this.subModule(RefreshLivesSubModule.class).loadHallRec(true, 0, null);
                }
            }
            // Both global-hot sources use the simpler shouldPreload check, which looks three lives
            // ahead.
            if (("hall_global_hot".equals(SocialRoomActivity.from) || "hall_global_hot_INNER".equals(SocialRoomActivity.from)) && SocialRoomActivity.this.shouldPreload(position)) {
                SocialRoomActivity.this.subModule(RefreshLivesSubModule.class).requestGlobalHot();
            }
            return layout;
        }
    }

    /**
     * Loads the blurred avatar for a page that exists and has an anchor_img view. For the starting
     * page it may also attach the room before the enter animation finishes.
     */
    private void bindPage(int position) {
        SimpleDraweeView avatar;
        FrameLayout layout = (FrameLayout) this.viewPager.findViewById(position);
        if (layout != null && (avatar = (SimpleDraweeView) layout.findViewById(R.id.anchor_img)) != null) {
            if ((position == 524287 && !this.isContainerAttached) && !this.enterAnimationDone) {
                layout.removeView(this.containerLayout);
                attachRoomView(layout);
            }

            BlurredAvatarLoader loader = subModule(BlurredAvatarLoader.class);
            // The first bind ever shows currentLiveModel whatever the position, because the list
            // may not have arrived yet.
            if (isFirstBind) {
                loader.loadBlurredAvatar(avatar, currentLiveModel);
                isFirstBind = false;
                return;
            }
            if (!CollectionUtils.isEmpty(liveList)) {
                // A single-live list draws no avatar, since handleLiveList never keeps one live.
                if (liveList.size() != 1) {
                    if (position >= 0) {
                        // This uses the same mapping as pendingPosition. The loader also
                        // prefetches the lives around this index.
                        int index = (position - positionBase + listIndex) % liveList.size();
                        loader.loadBlurredAvatar(avatar, liveList.get(index));
                        loader.prefetchNeighbors(liveList, index);
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Returns true only when all of these hold: there is a list, the feed is not at its end, the
     * page counts allow it, the page is at least size - 1 steps from the start, and the mapped
     * index is within mLoadMoreLimit of the list end.
     */
    private boolean shouldLoadMore(int position) {
        if (CollectionUtils.isEmpty(this.liveList)) {
            return false;
        }
        if (subModule(RefreshLivesSubModule.class).isEnd()) {
            return false;
        }
        if (RoomManager.ins().mTotalPageNum < 1 || RoomManager.ins().mLoadMoreLimit + position < 1) {
            return false;
        }
        if (subModule(RefreshLivesSubModule.class).getOffset() > RoomManager.ins().mTotalPageNum) {
            return false;
        }
        // This rules out pages close to the starting item. For example, with 10 lives, positions
        // 524279 through 524295 never trigger a load.
        if (Math.abs(position - 524287) < this.liveList.size() - 1) {
            return false;
        }
        // With 10 lives and mLoadMoreLimit 3, index 7 gives 7 + 3 = 10 ≥ 10, so more are
        // requested. Index 6 gives 9, so nothing is requested.
        if (((position - this.positionBase) + this.listIndex) % this.liveList.size() + RoomManager.ins().mLoadMoreLimit >= this.liveList.size()) {
            return true;
        }
        return false;
    }

    /**
     * Same distance and end checks as shouldLoadMore, but with a fixed look-ahead of 3 and no
     * page-count limits.
     */
    private boolean shouldPreload(int position) {
        if (CollectionUtils.isEmpty(this.liveList)) {
            return false;
        }
        if (subModule(RefreshLivesSubModule.class).isEnd()) {
            return false;
        }
        if (Math.abs(position - 524287) < this.liveList.size() - 1) {
            return false;
        }
        if (((position - this.positionBase) + this.listIndex) % this.liveList.size() + 3 >= this.liveList.size()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LiveModel liveModel = this.currentLiveModel;
        if (liveModel != null) {
            // Stored under the same key as LIVE_INFO.
            outState.putSerializable("live_info", liveModel);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.subModuleManager.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.subModuleManager.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.subModuleManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The fragment is restarted with the current live before the base class restores view
        // state. Any exception is printed and ignored.
        try {
            if (this.roomFragment != null) {
                this.roomFragment.startRoomFromEvent(this.currentLiveModel);
            }
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAfterLogin() {
        resetEnterTime();
        // Reloads only when the fragment exists and its view is ready. Otherwise only the enter
        // time is reset.
        if (this.roomFragment != null && this.roomFragment.isViewReady()) {
            this.roomFragment.reloadRoom(this.currentLiveModel);
        }
    }

    private void resetEnterTime() {
        assert this.currentLiveModel != null;
        // loadCurrentLive computes the view duration it reports from this time.
        this.startTime = System.currentTimeMillis();
        if (!CollectionUtils.isEmpty(this.liveList)) {
            int index = this.pendingPosition % this.liveList.size();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Sub-modules receive the new intent before setIntent replaces the one that getIntent
        // returns.
        this.subModuleManager.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        this.subModuleManager.onPause();
        // Gifts stay off while paused. onResume turns them back on only after the enter animation.
        PublicMessageManager.getInstance().canReceiveGift = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        // Before the enter animation completes, resuming the sub-modules is left to
        // onEnterAnimationComplete.
        if (this.enterAnimationDone) {
            this.subModuleManager.onResume();
            PublicMessageManager.getInstance().canReceiveGift = true;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.startTime = System.currentTimeMillis();
        RoomManager.enterGlobalRoom();
        EventBus.getDefault().post(new EnterRoomEvent());
        FloatLiveManager.getInstance().notifyClose();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        keepScreenOn();
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.activity_social_room);
        RoomActivityHelper.init(this);
        this.subModuleManager.onCreate();
        Intent intent = getIntent();
        if (intent != null) {
            this.bundleExtra = intent.getBundleExtra("bundle_extra");
            this.dataKey = intent.getStringExtra("data_key");
            // Without bundle_extra, or without live_info inside it, the activity finishes before
            // any view or listener is set up.
            if (this.bundleExtra == null) {
                finish();
                return;
            }
            Parcelable parcelable = this.bundleExtra.getParcelable("live_info");
            if (parcelable != null) {
                this.currentLiveModel = ((LiveParcelableParam) parcelable).toLiveModel();
                this.initialLiveModel = this.currentLiveModel;
                this.currentLiveId = this.initialLiveModel.id;
            }
            if (this.currentLiveModel == null) {
                finish();
                return;
            }
        }
        this.roomRootView = findViewById(R.id.room_all);
        initViewPager();
        this.containerLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.social_room_container, null);
        this.fragmentContainer = (FrameLayout) this.containerLayout.findViewById(R.id.fragment_container);
        this.tabkey = this.bundleExtra.getString("recommend_tab_key");
        EventBus.getDefault().register(this);
        this.videoManager = new VideoManager(AppContext.getApplication());
        // RoomManager.from is set to from here but overwritten with log_from below. log_from
        // prefers logFrom, then from, and otherwise keeps its previous static value.
        if (!TextUtils.isEmpty(this.currentLiveModel.from)) {
            from = this.currentLiveModel.from;
            RoomManager.ins().from = from;
        }
        if (!TextUtils.isEmpty(this.currentLiveModel.logFrom)) {
            log_from = this.currentLiveModel.logFrom;
        } else if (!TextUtils.isEmpty(this.currentLiveModel.from)) {
            log_from = this.currentLiveModel.from;
        }
        RoomManager.ins().from = log_from;
        // The fragment is created now but shown only when the starting page attaches it through
        // bindPage or the transformer.
        createRoomFragment(this.currentLiveModel);

        this.requestedLiveId = this.currentLiveModel.id;
        // The requested live id anchors the list fetch. Its result reaches handleLiveList, which
        // enables swiping.
        subModule(RefreshLivesSubModule.class).refreshLives(this.requestedLiveId);
        PublicMessageManager.getInstance().canReceiveGift = true;
        LogNetCheckManager.getInstance().startHeartbeatTimer();
        ChatPhoneBindManager.getInstance().fetchChatNum();
        ChatPhoneBindManager.getInstance().loadConfigIfNeeded();
        ServiceLocator.getInstance().getService(LoginService.class).addLoginListener((LoginListener2) this);
        VideoManager.startSDKLog();
        this.roomDataManager.reset();
        overridePendingTransition(R.anim.room_activity_left_in, R.anim.room_activity_left_out);
        IMChatHost imChatHost = ServiceLocator.getInstance().getService(IMChatHost.class);
        if (imChatHost != null) {
            imChatHost.registerRoom(this);
        }
        RoomManager.ins().createDefaultFlutterNativeView();
    }

    /**
     * Undoes onCreate's registrations, releases video and room resources, resets the static
     * sources and detaches the pager adapter. Exceptions from the base onDestroy are printed and
     * ignored.
     */
    @Override
    protected void onDestroy() {
        IMChatHost imChatHost = ServiceLocator.getInstance().getService(IMChatHost.class);
        if (imChatHost != null) {
            imChatHost.unregisterRoom(this);
        }
        RoomManager.ins().releaseFlutterNativeView();
        RoomManager.leaveGlobalRoom();
        this.subModuleManager.onDestroy();
        PublicMessageManager.getInstance().canReceiveGift = false;
        clearRoomMangerData();
        RoomStateHolder.getInstance().roomName = "";
        EventBus.getDefault().unregister(this);
        this.handler.removeCallbacksAndMessages(null);
        DMGT.gotoLauncher(this);
        from = "";
        log_from = "";
        subModule(RefreshLivesSubModule.class).cancelRequests();
        LogNetCheckManager.getInstance().stopHeartbeatTimer();
        VideoManager videoManager = this.videoManager;
        if (videoManager != null) {
            videoManager.finalRelease();
        }
        ZegoFactory.releaseInstance();
        ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(this);
        VideoManager.stopSDKLog();
        VerticalViewPager verticalViewPager = this.viewPager;
        if (verticalViewPager != null) {
            // Clearing the adapter and listener stops page callbacks from reaching this activity
            // after destruction.
            verticalViewPager.setAdapter(null);
            this.viewPager.setOnPageChangeListener(null);
        }
        EventBus.getDefault().post(new PreviewState());
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearRoomMangerData() {
        this.roomDataManager.clearRunDataOnce();
    }

    @Override
    public void finish() {
        // Leaving the room is marked here as well, so it happens even before onDestroy runs.
        super.finish();
        ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(this);
        RoomManager.ins().isInRoom = false;
        clearRoomMangerData();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    public LiveModel getCurrentLiveModel() {
        return this.currentLiveModel;
    }

    public SocialRoomFragment getRoomBaseFragment() {
        return this.roomFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onEventMainThread(EnabledFlag enabledFlag) {
        if (enabledFlag != null && this.viewPager != null) {
            // An enabled flag moves to the next page over 800 ms. Otherwise the pager moves back,
            // but only while currentPosition is above 0.
            if (enabledFlag.isEnabled()) {
                this.viewPager.setCurrentItemSlowly(this.currentPosition + 1, true, 800);
            } else if (this.currentPosition > 0) {
                this.viewPager.setCurrentItemSlowly(this.currentPosition - 1, true, 800);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Other keys get default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        // With a room showing, the fragment logs the leave and is left to handle the exit. The
        // activity finishes directly only when no fragment is attached.
        if (this.roomFragment != null) {
            this.roomFragment.logRoomLeave();
        } else {
            finish();
        }
        return true;
    }

    /**
     * Called on every detach, so gifts, room run data and the Zego instance are reset between
     * lives.
     */
    private void releaseRoomState() {
        PublicMessageManager.getInstance().canReceiveGift = false;
        RoomManager.ins().clearRunData();
        ZegoFactory.releaseInstance();
    }

    private void handleLiveList(List<LiveModel> list) {
        if (!CollectionUtils.isEmpty(list)) {
            // The opened live is put first in the incoming list when it is missing.
            if (!list.contains(this.initialLiveModel)) {
                list.add(0, this.initialLiveModel);
            }
            for (LiveModel liveModel : list) {
                // Only "findhomielive" entries not already in liveList are appended, so repeated
                // deliveries add only new lives.
                if (liveModel != null && TextUtils.equals("findhomielive", liveModel.live_type) && !this.liveList.contains(liveModel)) {
                    this.liveList.add(liveModel);
                }
            }
            // One live or fewer means nothing to swipe to. The list is emptied so that index code
            // skips it.
            if (this.liveList.size() <= 1) {
                this.liveList.clear();
                disableScroll();
                return;
            }
            int currentItem = this.viewPager.getCurrentItem();
            this.listIndex = this.liveList.indexOf(this.currentLiveModel);
            // The offsets are recomputed on each delivery against the item now shown, so the
            // centre page keeps mapping to currentLiveModel.
            this.positionBase = currentItem % this.liveList.size();
            enableScroll();
            bindPage(currentItem - 1);
            bindPage(currentItem + 1);
        }
    }

    /**
     * Scrolling is allowed only when requested and when there is more than one live.
     */
    public void setCanScroll(boolean isSlide) {
        if (!isSlide || this.liveList.size() <= 1) {
            disableScroll();
        } else {
            enableScroll();
        }
    }

    private void enableScroll() {
        if (this.viewPager != null) {
            this.viewPager.setCanScroll(true);
        }
    }

    private void disableScroll() {
        if (this.viewPager != null) {
            this.viewPager.setCanScroll(false);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        PermissionHelper.hasPermissions(PermissionManager.CAMERA_PERMISSIONS);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // The settings dialog is shown only when camera or audio recording was among the denied
        // permissions.
        if (list.contains("android.permission.CAMERA") || list.contains("android.permission.RECORD_AUDIO")) {
            PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.CAMERA_PERMISSIONS), "\u53d6\u6d88", false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void onEventMainThread(IndexEvent indexEvent) {
        // Zero indexes are ignored, and the chat opens only while this activity is the top
        // activity.
        if (indexEvent != null && indexEvent.index != 0 && isRoomOnTop()) {
            DMGT.gotoRoomPrivateChatDialogById(this, indexEvent.index, 1, false, "", "mess", "live");
        }
    }

    private boolean isRoomOnTop() {
        return ServiceLocator.getInstance().getTopActivity() instanceof SocialRoomActivity;
    }

    public void onEventMainThread(CodeEvent codeEvent) {
        if (codeEvent != null && codeEvent.code != 0 && isRoomOnTop()) {
            FansGuardCardDialog guardCardDialog = new FansGuardCardDialog(this);
            // A negative code falls back to the current creator id. A positive code is used as the
            // anchor id directly.
            guardCardDialog.setAnchorInfo(codeEvent.code <= 0 ? RoomManager.ins().getCurrentCreatorId() : codeEvent.code, RoomManager.ins().roomId);
            guardCardDialog.setPageType(4);
            guardCardDialog.show();
        }
    }

    public void onEventMainThread(final IntHolder holder) {
        if (holder != null && holder.value != 0 && isRoomOnTop()) {
            FansGuardCardDialog guardCardDialog = new FansGuardCardDialog(this);
            // Same anchor rule as CodeEvent: a negative value uses the current creator id.
            guardCardDialog.setAnchorInfo(holder.value <= 0 ? RoomManager.ins().getCurrentCreatorId() : holder.value, RoomManager.ins().roomId);
            guardCardDialog.setPageType(1);
            guardCardDialog.setOpenSource(GuardTrackHelper.getLiveTypeName(RoomManager.ins().currentLive), "3");
            guardCardDialog.show();
        }
    }

    @Override
    public boolean isVisible() {
        // True between onResume and onPause.
        return this.resumed;
    }

    @Override
    public void finishRoom() {
        finish();
    }

    @Override
    public int getCallRoomType() {
        return 2;
    }

    @Override
    public Context getRoomContext() {
        return this;
    }
}
