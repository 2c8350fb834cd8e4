/*
 * Runs a live-room screen on a vertical pager with a very large page count. One roomContainer (the
 * video surface, the texture view and the room fragment) is moved onto whichever page settles, and
 * a new fragment is built there for the live model that the page maps to. Pager positions map into
 * the shared liveModels list through modOffset and dataOffset, so the middle start page shows the
 * entered room and its neighbours wrap around the list. Swipes, EventBus events, live updates and
 * the sidebar all switch rooms in the same order: release the fragment, bind the new model, attach
 * the container, then refresh the room view. Lifecycle, touch and activity-result callbacks are
 * forwarded to the SubmoduleGroup, and several singletons are set on entry and cleared on destroy
 * or finish.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.giftwallmin.view.ShortcutContinueView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.fmroom.manager.RoomDataCleaner;
import com.quavatro.cyvozo.business.game.ordinary.live.EnterRoomCounter;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.generialrank.bean.GenerialRankInfo;
import com.quavatro.cyvozo.business.room.generialrank.event.BooleanHolder;
import com.quavatro.cyvozo.business.room.generialrank.event.GenerialRankEvent;
import com.quavatro.cyvozo.business.room.generialrank.event.RankRoomData;
import com.quavatro.cyvozo.business.room.guard.domain.track.GuardTrackHelper;
import com.quavatro.cyvozo.business.room.guard.presentation.buy.FansGuardCardDialog;
import com.quavatro.cyvozo.business.room.helper.DisplayCollisionDetector;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.helper.RoomChangeTimer;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomStateHolder;
import com.quavatro.cyvozo.business.room.proxy.webview.WebContainerCache;
import com.quavatro.cyvozo.business.room.roompk.util.PKDebugLog;
import com.quavatro.cyvozo.business.room.ui.RoomFragmentFactory;
import com.quavatro.cyvozo.business.room.ui.RoomPlayerView;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.DefaultRoomSubModule;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.GiftWallPaySubModule;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.LandscapeModule;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.RoomRecordSubModule;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.RoomRefreshLivesSubModule;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.RoomSubModuleCallbacks;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.SidebarModule;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.SubmoduleGroup;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.avatar.AvatarBlurModule;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.tab.TabController;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.event.SidebarChangeRoomEvent;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.ui.DragContainerView;
import com.quavatro.cyvozo.business.room.ui.event.CodeEvent;
import com.quavatro.cyvozo.business.room.ui.event.IndexEvent;
import com.quavatro.cyvozo.business.room.ui.event.RoomIndexEvent;
import com.quavatro.cyvozo.business.room.ui.event.RoomPositionEvent;
import com.quavatro.cyvozo.business.room.ui.event.SlipRoomEvent;
import com.quavatro.cyvozo.business.room.ui.event.StateEvent;
import com.quavatro.cyvozo.business.room.ui.event.VisibleEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.HourLoveSubModule;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewState;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPopupWindow2;
import com.quavatro.cyvozo.business.room.ui.view.RoomRootViewGroup;
import com.quavatro.cyvozo.business.room.userlist.RoomUserListManager;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.business.room.widget.VerticalViewPager;
import com.quavatro.cyvozo.business.user.account.chat.ChatPhoneBindManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.business.room.userinfo.dialog.IntHolder;
import com.quavatro.cyvozo.imchat.api.IMChatHost;
import com.quavatro.cyvozo.imchat.api.entity.CallRoomHost;
import com.quavatro.cyvozo.increase.user.audiorec.AudioRecEntryManager;
import com.quavatro.cyvozo.increase.user.floatlive.FloatLiveManager;
import com.quavatro.cyvozo.inkecommand.api.CommandAnnotation;
import com.quavatro.cyvozo.inkecommand.api.InkeCommandService;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.log.ActivityTimer;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.log.LogNetCheckManager;
import com.quavatro.cyvozo.mechanism.model.EnabledFlag;
import com.quavatro.cyvozo.mechanism.model.LiveUpdate;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeB;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeD;
import com.quavatro.cyvozo.mechanism.model.StateFlag;
import com.quavatro.cyvozo.mechanism.permission.LocationStatusEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.cyvozo.sharecomponent.api.entity.annotation.ShareEnabled;
import com.quavatro.meelivevideo.NetStatusReporter;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 直播Activity，对接前后台状态，接收各种外部消息，操作fragment显示动画
 */
@StatusBarStyle
@CommandAnnotation
@ShareEnabled
public class RoomActivity extends CyvoZoBaseActivity implements PermissionHelper.PermissionCallbacks, LoginListener2, RoomPlayerController, RoomFragmentView.RecordListener, CallRoomHost {

    /**
     * Keys read from the BUNDLE_EXTRA bundle of the start intent. LIVE_INFO is also the key under
     * which onSaveInstanceState stores the current room.
     */
    public static final String LIVE_INFO = "live_info";
    public static final String FROM_LIVE_INFO = "from_live_info";
    public static final String BUNDLE_EXTRA = "bundle_extra";

    public static final String RECOMMEND_TABKEY = "recommend_tab_key";
    public static final String CHANNEL = "channel";
    public static final String CHANNEL_RES_ICON = "resource_icon";
    public static final String CHANNEL_RES_TEXT = "resource_text";
    public static final String CHANNEL_RES_BG_COLOR = "resource_bg_color";
    public static final String CHANNEL_RES_GRADIENT_COLOR = "channel_res_gradient_color";
    public static final String CHANNEL_RES_TABKEY = "tab_key";
    public static final String CHANNEL_RES_BG = "resource_bg";
    public static final String CHANNEL_DATA = "channel_data";
    public static final String NOT_SHOW_CHANNEL_NAME = "not_show_channel_name";
    public static final String CHANNEL_FROM = "channel_from";
    public static final String QUICK_OPEN = "quickOpen";
    public static final String PRE_POSITION = "pre_pos";
    public static final String TURN_POSITION = "turn_pos";
    public static final String START_LIVE_MUTE = "start_live_mute";
    /**
     * Static, so these outlive any one instance. onCreate fills them from the entered model,
     * reportChannelEnter may update log_from, and onDestroy resets both to empty.
     */
    public static String from = "";
    public static String log_from = "";
    public LiveModel currentLiveModel;
    String recommendTabKey;
    public RoomFragment2 roomFragment;
    public int videoHeight;

    public static final String TAG = "[RoomActivity]";
    public static final String SPECIFIC_FOCUS_ENTER_ROOM = "specificFocusEnterRoom";
    /**
     * Holds the most recently created RoomActivity. In onDestroy, NetStatusReporter is finished
     * only if this reference still points to the instance being destroyed or is already empty.
     */
    static WeakReference<RoomActivity> roomActivityRef = null;
    public static String specSearchKeyword = "";
    /**
     * Set through setScreenCleaStatus and copied into each new fragment by bindLiveModel, so a
     * cleared screen carries over when the room changes.
     */
    RoomRootViewGroup roomRootView;
    boolean screenCleared = false;
    boolean channelRoom;
    private LiveModel initialLiveModel;
    private FrameLayout fragmentContainer;
    private ShortcutContinueView shortcutContinueView;
    private Bundle bundleExtra;
    private FrameLayout roomContainer;
    private FrameLayout surfaceContainer;
    /**
     * Set to true by the first attachRoomContainer and never reset here. From then on, a settled
     * page goes through swipeLive instead of a first attach.
     */
    private boolean containerAttached = false;
    /**
     * Set in onEnterAnimationComplete. Until it is set, onResume skips resuming the submodules and
     * binding the command service, and bindPageView may still perform the first container attach.
     */
    private boolean animationDone;
    private boolean keepRoomName;
    private VerticalViewPager verticalViewPager;
    private LiveItemAdapter pagerAdapter;
    /**
     * Read once in onCreate from the load_more switch for the current login state. When false,
     * needRecLoadMore always returns false.
     */
    private boolean loadMoreSwitch;
    /**
     * Index in liveModels of the model that was current when the list was last re-anchored. It is
     * used together with modOffset to map pager positions to list indexes.
     */
    private int dataOffset = 0;
    private String liveId;

    private String refreshLiveId;
    private boolean resumed;
    private long enterTime;
    private RoomPlayerView roomPlayer;
    private String prePosition;
    private String turnPosition;
    /**
     * Makes releaseRoomManager run its body only once, even though finish can be reached more than
     * once.
     */
    private boolean released;
    final Handler mainHandler = new Handler();
    /**
     * Set only by switchToLiveFromEvent, before it releases the fragment. While it is true,
     * openChannelFromTabEnd keeps the channel-room state and reportChannelEnter skips its report;
     * reportChannelEnter then sets it back to false.
     */
    private boolean switchedFromPage;
    /**
     * Pager position of the page that hosts roomContainer. It is -1 until setupViewPager sets it
     * to the middle page, and onPageSelected updates it. Each page's view id is its position, so
     * findViewById(currentPosition) returns the live page.
     */
    private int currentPosition = -1;
    /**
     * Stays -1 until the first page change. swipeLive reads -1 as list index 0; any other value is
     * reduced modulo the list size.
     */
    private int dataIndex = -1;
    // 上次手指离开的viewPager的item index
    private int previousPosition = 0;
    /**
     * Arguments waiting for the next fragment that bindLiveModel creates. They come from
     * SlipRoomEvent or from the intent's FROM_LIVE_INFO, and bindLiveModel clears the field after
     * using it.
     */
    private Bundle pendingBundle;
    private RoomSurfaceControlLayout surfaceControlLayout;
    /**
     * Pager item at re-anchor time, taken modulo the list size. Example: with 4 models and item
     * 524287 this is 3, so (524287 - 3 + dataOffset) % 4 gives back dataOffset, the current room.
     */
    private int modOffset = 0;
    /**
     * Swipe list shared with the submodules. handleRecommendList and SlipRoomEvent add to it,
     * replaceCurrentLive edits it, and getLiveModelsData returns this same list object.
     */
    final List<LiveModel> liveModels = new ArrayList<>();
    /**
     * Makes the first bindPageView call show the entered room's avatar, before any list has
     * arrived.
     */
    private boolean firstBindPending = true;
    private DragContainerView dragContainer;

    private int screenHeight;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Every lifecycle, touch and activity-result callback below is forwarded to this group.
     * subModule(cls) looks up a member by class, and the refresh submodule hands each fetched room
     * list to handleRecommendList.
     */
    private final SubmoduleGroup subModules = new SubmoduleGroup(Arrays.asList(
            TabController.create(this),
            new GiftWallPaySubModule(this),
            new LandscapeModule(this),
            new AvatarBlurModule(this),
            new RoomRecordSubModule(this),
            new DefaultRoomSubModule(this),
            new RoomRefreshLivesSubModule(this, this::handleRecommendList),
            new SidebarModule(this)
    ));

    /**
     * Only stamps start_time through ActivityTimer.now(). Callers must still add BUNDLE_EXTRA
     * containing LIVE_INFO, or onCreate finishes at once.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, RoomActivity.class);
        intent.putExtra("start_time", ActivityTimer.now());
        return intent;
    }

    /**
     * Most callers here use the result without a null check, so the classes they look up must stay
     * in subModules.
     */
    protected <T extends RoomSubModuleCallbacks> T subModule(Class<? extends T> cls) {
        return subModules.findSubmodule(cls);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // released and enterTime are reset per instance, because the static and singleton state
        // touched below may still hold values from an earlier room.
        this.released = false;
        this.enterTime = System.currentTimeMillis();
        RoomManager.enterGlobalRoom();

        EventBus.getDefault().post(new ReservedTypeD());
        FloatLiveManager.getInstance().notifyClose();
        AudioRecEntryManager.getInstance().notifyClose();

        // Portrait is forced at start. In this class only setLandscape changes the orientation
        // later, and only for models with rotate == 1.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        keepScreenOn();
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.activity_room);

        RoomActivityHelper.init(this);

        subModules.onCreate(savedInstanceState);
        Intent data = getIntent();

        if (data != null) {
            this.bundleExtra = data.getBundleExtra(BUNDLE_EXTRA);
            // Without the extras bundle there is no room to show, so the screen closes before any
            // views, listeners or EventBus registration are set up.
            if (this.bundleExtra == null) {
                finish();
                return;
            }

            LiveParcelableParam param = this.bundleExtra.getParcelable(LIVE_INFO);
            // 将 LiveParcelableParam 转化成 LiveModel
            if (param != null) {
                currentLiveModel = param.toLiveModel();
                searchType = param.specSearchType;
                specSearchKeyword = param.specSearchKeyword;
                // initialLiveModel keeps the entered room. handleRecommendList puts it back at the
                // front of any fetched list that lacks it, so the entered room stays in the swipe
                // list.
                liveId = (initialLiveModel = currentLiveModel).id;
            }

            // 如果没有 LiveModel，则结束此Activity
            if (this.currentLiveModel == null) {
                finish();
                return;
            }

        }
        shortcutContinueView = (ShortcutContinueView) findViewById(R.id.shortcut_giftwall_big_gift_continuesend);
        roomRootView = (RoomRootViewGroup) findViewById(R.id.room_all);
        // Inflated without a parent so it can be moved from page to page. The surface container,
        // fragment container and texture container are all found inside it, not in the activity
        // layout.
        roomContainer = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.room_container, null);
        surfaceContainer = (FrameLayout) roomContainer.findViewById(R.id.folder_surface_container);
        ScreenLayoutUtil.applyLayoutParams(surfaceContainer);

        fragmentContainer = (FrameLayout) roomContainer.findViewById(R.id.fragment_container);
        surfaceControlLayout = (RoomSurfaceControlLayout) roomContainer.findViewById(R.id.texture_container);
        TextureView textureView = (TextureView) roomContainer.findViewById(R.id.textureview);
        // A non-opaque texture keeps the page's anchor image visible behind the video until frames
        // arrive.
        textureView.setOpaque(false);

        EventBus.getDefault().register(this);

        boolean quickOpen = this.bundleExtra.getBoolean(QUICK_OPEN);
        prePosition = this.bundleExtra.getString(PRE_POSITION);
        turnPosition = this.bundleExtra.getString(TURN_POSITION);
        recommendTabKey = this.bundleExtra.getString(RECOMMEND_TABKEY);
        boolean startLiveMute = this.bundleExtra.getBoolean(START_LIVE_MUTE);

        roomPlayer = new com.quavatro.cyvozo.business.room.ui.RoomPlayerController(this);
        roomPlayer.setSurfaceControlLayout(surfaceControlLayout);
        roomPlayer.setTextureView(textureView);
        roomPlayer.setMuted(startLiveMute);

        handleTextureVisible(View.VISIBLE);
        // log_from takes logFrom first, then from, and otherwise keeps its previous static value.
        // Example: from "recommend" with an empty logFrom sets both statics to "recommend".
        if (!TextUtils.isEmpty(currentLiveModel.from)) {
            from = currentLiveModel.from;
        }
        if (!TextUtils.isEmpty(currentLiveModel.logFrom)) {
            log_from = currentLiveModel.logFrom;
        } else if (!TextUtils.isEmpty(currentLiveModel.from)) {
            log_from = currentLiveModel.from;
        }
        RoomManager.ins().from = log_from;

        // The fragment must exist before setupViewPager, because creating the middle page lets
        // bindPageView attach roomContainer and commit this fragment.
        bindLiveModel(currentLiveModel);

        roomPlayer.setLoadingVisible(quickOpen);
        PublicMessageManager.getInstance().canReceiveGift = true;
        setupViewPager();

        // The test-environment flag is set when ChannelConfig reports a saved environment other
        // than 0.
        ZegoKeeper.setZegoTestEnv(ServiceLocator.getInstance().getService(ChannelConfig.class).getSavedEnv() != 0);

        this.loadMoreSwitch = ServiceLocator.getInstance().getService(ServiceApi.class).getSwitch("load_more")
                .select(ServiceLocator.getInstance().getService(LoginService.class).isLogin());
        openChannelFromTab();
        refreshLiveId = currentLiveModel.id;
        // Starts fetching rooms related to the entered one. The results reach handleRecommendList,
        // which builds the swipe list and enables scrolling.
        subModule(RoomRefreshLivesSubModule.class).startRefreshLivesTask2(refreshLiveId);
        updateLiveStatus();
        LogNetCheckManager.getInstance().startHeartbeatTimer();
        ChatPhoneBindManager.getInstance().fetchChatNum();
        ChatPhoneBindManager.getInstance().loadConfigIfNeeded();
        ServiceLocator.getInstance().getService(LoginService.class).addLoginListener((LoginListener2) this);
        VideoManager.startSDKLog();
        overridePendingTransition(R.anim.room_activity_left_in, R.anim.room_activity_left_out);

        registerLayoutListener();
        // Resets the once-only cleaner so that a finish of this instance clears the room run data
        // again.
        dataCleaner.reset();
        roomActivityRef = new WeakReference<>(this);
        NetStatusReporter.getInstance().start();
        subModule(SidebarModule.class).init();
        initDragContainer();

        IMChatHost host = ServiceLocator.getInstance().getService(IMChatHost.class);
        if (host != null) { host.registerRoom(this); }

        RoomManager.ins().createDefaultFlutterNativeView();
    }

    /**
     * The starting height is the screen height. After that, the listener compares it with the
     * content view height. The method reference is stored so that onDestroy can remove the same
     * listener.
     */
    private void registerLayoutListener() {
        this.screenHeight = DensityUtils.getScreenHeight(AppContext.getContext());
        this.layoutListener = this::onDecorLayoutChanged;
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    /**
     * Runs on every global layout but acts only when the content height changes, for example when
     * the soft keyboard or a window resize changes it. The new height is always recorded, but
     * handleTextureView is skipped while the fragment's input is showing or the room is
     * multi-live.
     */
    private void onDecorLayoutChanged() {
        int newScreenHeight = findViewById(android.R.id.content).getHeight();
        if (this.screenHeight != newScreenHeight) {
            this.screenHeight = newScreenHeight;
            if ((this.roomFragment != null && this.roomFragment.isInputShowing())
                    || this.currentLiveModel != null
                    && this.currentLiveModel.isMultiLive()) {
                return;
            }
            handleTextureView();
        }
    }

    /**
     * Opens the channel tab for the four tab entry sources. If CHANNEL_FROM equals CHANNEL, the
     * tab opens even with an empty key; otherwise it opens only with a non-empty key. Only
     * recommend and rec_official also set keepRoomName, which stops openChannelFromTabEnd from
     * clearing the room name.
     */
    private void openChannelFromTab() {
        if ("recommend".equals(from)) {
            String tabKey = this.bundleExtra.getString(CHANNEL_RES_TABKEY);
            if (TextUtils.equals(this.bundleExtra.getString(CHANNEL_FROM), CHANNEL)) {
                openChannelTab(tabKey);
            } else if (!TextUtils.isEmpty(tabKey)) {
                this.keepRoomName = true;
                openChannelTab(tabKey);
            }
        } else if ("rec_official".equals(from)) {
            String tabKey = this.bundleExtra.getString(CHANNEL_RES_TABKEY);
            if (TextUtils.equals(this.bundleExtra.getString(CHANNEL_FROM), CHANNEL)) {
                openChannelTab(tabKey);
            } else if (!TextUtils.isEmpty(tabKey)) {
                this.keepRoomName = true;
                openChannelTab(tabKey);
            }
        } else if ("tab_city".equals(from)) {
            String tabKey = this.bundleExtra.getString(CHANNEL_RES_TABKEY);
            if (TextUtils.equals(this.bundleExtra.getString(CHANNEL_FROM), CHANNEL)) {
                openChannelTab(tabKey);
            } else if (!TextUtils.isEmpty(tabKey)) {
                openChannelTab(tabKey);
            }
        } else if ("tab_channel".equals(from)) {
            String tabKey = this.bundleExtra.getString(CHANNEL_RES_TABKEY);
            if (TextUtils.equals(this.bundleExtra.getString(CHANNEL_FROM), CHANNEL)) {
                openChannelTab(tabKey);
            } else if (!TextUtils.isEmpty(tabKey)) {
                openChannelTab(tabKey);
            }
        }
    }

    /**
     * Scrolling starts disabled and is enabled once there is another room to swipe to. The
     * offscreen limit of 1 keeps only the pages next to the current one, which are the ones
     * bindPageView(cursor ± 1) looks up.
     */
    private void setupViewPager() {
        this.verticalViewPager = findViewById(R.id.vertical_viewpager);
        this.verticalViewPager.setOffscreenPageLimit(1);
        this.verticalViewPager.setCanScroll(false);
        this.verticalViewPager.setOnPageChangeListener(new PageChangeListener());
        this.verticalViewPager.setPageTransformer(false, pageTransformer);

        this.pagerAdapter = new LiveItemAdapter();
        this.verticalViewPager.setAdapter(this.pagerAdapter);
        this.verticalViewPager.setPageMargin(0);
        // 起始位置取中间，保证可以上下滑动
        this.verticalViewPager.setCurrentItem(524287, false);

        // Must equal the item set above, because the page transformer and bindPageView compare
        // page ids against it. 524287 is the middle of the adapter's 1048575 positions.
        currentPosition = 524287;
    }

    @Override
    public void setScreenCleaStatus(boolean screenCleaStatus) {
        this.screenCleared = screenCleaStatus;
    }

    public boolean getScreenCleaStatus() {
        return this.screenCleared;
    }

    /**
     * Fixed-count adapter whose pages are empty frames. Their content comes from bindPageView (the
     * anchor image) and from roomContainer, which moves between them.
     */
    private class LiveItemAdapter extends PagerAdapter {

        private final LayoutInflater inflater;

        LiveItemAdapter() {
            inflater = LayoutInflater.from(RoomActivity.this);
        }

        @Override
        public int getCount() {
            return 1048575;
        }

        @Override
        public boolean isViewFromObject(View view, Object item) {
            return view == item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Locates the page by the position id that instantiateItem gave it.
            View view = verticalViewPager.findViewById(position);
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            FrameLayout view = (FrameLayout) inflater.inflate(R.layout.room_item, container, false);
            // The id is the position, so findViewById(position) anywhere in this class can find
            // the page.
            view.setId(position);
            container.addView(view);

            // The page is added to the container first, so bindPageView can find it by id.
            bindPageView(position);
            IKLog.info("instantiateItem from: " + from);

            // For the recommend entry, nearing the end of the list triggers another hall request.
            // The swap_control switch picks between a request tied to refreshLiveId and one with 0
            // and no id.
            if ("recommend".equals(from) && needRecLoadMore(position)) {
                boolean swapControl = ServiceLocator.getInstance().getService(ServiceApi.class).getSwitch("swap_control")
                        .select(ServiceLocator.getInstance().getService(LoginService.class).isLogin());
                IKLog.info("instantiateItem isSwapControl: " + swapControl);
                if (swapControl) {
                    IKLog.info("RefreshLivesSubModule live_id: " + refreshLiveId);
                    subModule(RoomRefreshLivesSubModule.class).requestHallRec(true, 1, refreshLiveId);
                } else {
                    subModule(RoomRefreshLivesSubModule.class).requestHallRec(true, 0, null);
                }
            }

            // For the hot-list entries, global hot rooms are fetched under needGlobalHotLoadMore's
            // simpler three-room threshold.
            if (("hall_global_hot".equals(from) || "hall_global_hot_INNER".equals(from))
                    && needGlobalHotLoadMore(position)) {
                IKLog.info("instantiateItem ENTER_HALL_GLOBAL_HOT");
                subModule(RoomRefreshLivesSubModule.class).requestGlobalHot();
            }

            return view;
        }
    }

    /**
     * Prepares a new fragment for the model without attaching it; attachRoomContainer commits it
     * afterwards. The player takes the model first, and its play time becomes the fragment's PK
     * countdown.
     */
    private void bindLiveModel(LiveModel model) {
        roomPlayer.setLiveModel(model);
        long playTime = roomPlayer.getPlayTime();

        roomFragment = (RoomFragment2) RoomFragmentFactory.createLiveFragment(model);

        if (roomFragment instanceof RoomFragment2) {
            final RoomFragment2 fragment2 = roomFragment;

            fragment2.setPkCountdown(playTime);
        }

        // If no SlipRoomEvent left arguments, the intent's FROM_LIVE_INFO is turned into arguments
        // once. Setting the key to null in that bundle keeps later binds from using the same entry
        // again.
        if (pendingBundle == null) {
            Intent data = getIntent();
            if (data != null) {
                Bundle bundle = data.getBundleExtra(BUNDLE_EXTRA);
                if (bundle != null) {
                    final LiveParcelableParam param = bundle.getParcelable(FROM_LIVE_INFO);
                    if (param != null) {
                        LiveModel specFocusEnterRoom = param.toLiveModel();
                        if (specFocusEnterRoom != null) {
                            pendingBundle = new Bundle();
                            pendingBundle.putSerializable(SPECIFIC_FOCUS_ENTER_ROOM, specFocusEnterRoom);
                        }
                    }

                    bundle.putParcelable(FROM_LIVE_INFO, (LiveParcelableParam) null);
                }
            }
        }

        // Arguments are set before attachRoomContainer adds the fragment, then dropped so that the
        // next room starts without them.
        if (pendingBundle != null) {
            ((Fragment) roomFragment).setArguments(pendingBundle);
            pendingBundle = null;
        }

        // The layout listener and the player are pointed at the new fragment, so callbacks no
        // longer reach the released one.
        surfaceControlLayout.setOnLayoutCompleteListener(roomFragment);
        roomFragment.setScreenCleared(screenCleared);
        roomPlayer.setFragment(roomFragment);
    }

    /**
     * A view can have only one parent, so roomContainer is taken off its old page first.
     * commitNowAllowingStateLoss runs the replace at once, so the fragment is in place before
     * callers go on, and it does not fail after the state has been saved.
     */
    private void attachRoomContainer(FrameLayout layout) {
        if (roomContainer.getParent() != null) {
            if (roomContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) roomContainer.getParent()).removeView(roomContainer);
            }
        }
        layout.addView(roomContainer);
        getSupportFragmentManager().beginTransaction().replace(fragmentContainer.getId(), (Fragment) roomFragment).commitNowAllowingStateLoss();
        containerAttached = true;
    }

    /**
     * Tears down the current room in this order: fragment release, container removal, fragment
     * reset and destroy, then releaseRoom. Nulling the field at the end tells swipeLive and
     * bindLiveModel that a new fragment must be created. A second call returns at once.
     */
    private void releaseFragment(FrameLayout layout) {
        IKLog.info("qtr:RoomActivity:releaseFragment: ");
        if (roomFragment == null) { return; }

        roomFragment.release();
        layout.removeView(roomContainer);

        if (roomContainer.getParent() != null) {
            if (roomContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) roomContainer.getParent()).removeView(roomContainer);
            }
        }
        roomFragment.reset();
        roomFragment.destroy();
        releaseRoom();
        roomFragment = null;
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        if (!this.animationDone) {
            subModules.onResume();
            ServiceLocator.getInstance().getService(InkeCommandService.class).bind(this, liveId, "live");

            if (roomFragment != null) {
                roomFragment.onEnterAnimationComplete();
            }
        }
        this.animationDone = true;
        roomPlayer.setVideoVisible(true);
    }

    /**
     * Marks both the current model and the activity as a channel room, gives the refresh submodule
     * the fixed id 10000, and shows the tab for the key.
     */
    private void openChannelTab(String tabKey) {
        if (currentLiveModel != null) {
            currentLiveModel.setChannelRoom(true);
        }
        channelRoom = true;
        subModule(RoomRefreshLivesSubModule.class).setSecretUserId(10000L);
        TabController controller = subModule(TabController.class);
        controller.setTabKey(tabKey);
        controller.onShow();
    }

    /**
     * Submodules see every touch before normal dispatch. They cannot consume it, because their
     * result is ignored.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        subModules.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Called from the page transformer after a new page settles. By then onPageSelected has
     * released the old fragment and set dataIndex, so watch time is still reported for the old
     * currentLiveModel before it is replaced.
     */
    private void swipeLive(FrameLayout layout) {
        IKLog.info(TAG, "swipeLive() log_from=" + log_from);
        if (CollectionUtils.isEmpty(this.liveModels)) {
            IKLog.info(TAG, "swipeLive() data=" + this.liveModels);
            return;
        }

        reportWatchDuration();

        // Example: dataIndex 524290 with 4 models gives index 2.
        int index = dataIndex != -1 ? dataIndex % this.liveModels.size() : 0;
        IKLog.info(TAG, "swipeLive() dataIndex=" + index);

        currentLiveModel = this.liveModels.get(index);
        IKLog.info(TAG, "swipeLive() currentLiveModel=" + currentLiveModel);

        if (currentLiveModel != null) {

            // Rooms reached by swiping with no source key are tagged "slide".
            if (TextUtils.isEmpty(currentLiveModel.dataSourceKey)) {
                currentLiveModel.dataSourceKey = "slide";
            }

            bindLiveModel(currentLiveModel);
            attachRoomContainer(layout);

            PublicMessageManager.getInstance().canReceiveGift = true;
            notifyChannelRoom();
            liveId = currentLiveModel.id;
            ActivityTimer.getInstance().markStart();

            refreshCurrentRoomView();
        }
    }

    /**
     * Reports whole seconds since enterTime, with the fraction dropped. Example: 95400 ms gives
     * 95. Nothing is sent if the model or its creator is missing.
     */
    private void reportWatchDuration() {
        if (this.currentLiveModel == null || this.currentLiveModel.creator == null) { return; }

        long timeSpan = 0;
        if (this.enterTime > 0) {
            timeSpan = (System.currentTimeMillis() - this.enterTime) / 1000;
        }
        LiveTrackLogger.reportViewQuit(
                this.currentLiveModel.id,
                this.currentLiveModel.creator.id,
                timeSpan,
                "", this.currentLiveModel.token
        );
    }

    private void notifyChannelRoom() {
        roomFragment.setChannelRoom(channelRoom);
    }

    private void refreshChannelCard() {
        ChannelPopupWindow2 channelWindow = subModule(TabController.class).getTabView();
        if (channelWindow != null) {
            channelWindow.setLiveModel(currentLiveModel);
        }
    }

    @Override
    public void afterLogin() {
        // After login the current room is refreshed so the fragment gets the model again while the
        // user stays in the room.
        refreshCurrentRoom();
    }

    @Override
    public void beforeLogin() {
    }

    /**
     * Loads the anchor image into the page at this position. It does nothing if the page or the
     * image view does not exist, for example when the page is outside the offscreen limit.
     */
    private void bindPageView(int position) {
        FrameLayout layout = verticalViewPager.findViewById(position);
        if (layout == null) { return; }

        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) layout.findViewById(R.id.anchor_img);
        if (simpleDraweeView == null) { return; }

        // Only the middle start page, and only before the container is attached and before the
        // enter animation ends, takes the first attach.
        boolean needAttach = position == 524287;
        needAttach = needAttach && !containerAttached;

        if (needAttach && !this.animationDone) {
            layout.removeView(roomContainer);
            attachRoomContainer(layout);
        }

        AvatarBlurModule avatarModule = subModule(AvatarBlurModule.class);

        // 第一次进入直播间
        if (firstBindPending) {
            // The first call shows the entered room whatever the position, since the list may
            // still be empty.
            avatarModule.loadAvatar(simpleDraweeView, currentLiveModel);
            firstBindPending = false;
            return;
        }

        if (!CollectionUtils.isEmpty(this.liveModels)) {
            // With a single model there are no other rooms to preview.
            if (this.liveModels.size() == 1) return;

            int index;
            if (position < 0) return;

            // Same mapping as dataIndex. Example: 4 models, dataOffset 2, modOffset 3; position
            // 524288 gives (524288 - 3 + 2) % 4 = 3 and position 524286 gives 1.
            index = (position - modOffset + dataOffset) % this.liveModels.size();
            avatarModule.loadAvatar(simpleDraweeView, this.liveModels.get(index));
            avatarModule.prefetchNeighbors(this.liveModels, index);
        }
    }

    /**
     * Shows the texture layer again and resets the surface offset left by any drag. It also stops
     * gift receiving, ends the channel-tab state, clears RoomManager run data and releases the
     * ZegoFactory instance, so the next room starts from a clean state.
     */
    private void releaseRoom() {
        IKLog.info("qtr:RoomActivity:releaseRoom() called");
        handleTextureVisible(View.VISIBLE);
        stopPlay();
        // 恢复Y轴
        if (surfaceControlLayout != null) {
            surfaceControlLayout.setTranslationY(0);
        }

        PublicMessageManager.getInstance().canReceiveGift = false;

        openChannelFromTabEnd();
        RoomManager.ins().clearRunData();
        ZegoFactory.releaseInstance();
    }

    int searchType;

    /**
     * Decides whether the recommend list needs another page. Example: 10 models, load-more limit
     * 3, and at least 9 pages away from 524287; a real position of 7 gives 7 + 3 >= 10, so it
     * returns true.
     */
    private boolean needRecLoadMore(int newIndex) {
        IKLog.info(TAG, "needRecLoadMore() position=" + newIndex + " loadmore_switch=" + loadMoreSwitch);
        if (!loadMoreSwitch) { return false; }

        if (CollectionUtils.isEmpty(liveModels)) {
            IKLog.info(TAG, "needRecLoadMore() 1");
            return false;
        }

        if (subModule(RoomRefreshLivesSubModule.class).isLoading()) {
            IKLog.info(TAG, "needRecLoadMore() 2");
            return false;
        }

        IKLog.info(TAG, "needRecLoadMore() mTotalPageNum=" + RoomManager.ins().mTotalPageNum);
        IKLog.info(TAG, "needRecLoadMore() mLoadMoreLimit=" + RoomManager.ins().mLoadMoreLimit);
        // Returns no when there are no pages left to load or the limit plus the position is below
        // 1.
        if (RoomManager.ins().mTotalPageNum < 1 || RoomManager.ins().mLoadMoreLimit + newIndex < 1) {
            IKLog.info(TAG, "needRecLoadMore() 3");
            return false;
        }

        // Stops once the refresh submodule's offset is past the total page count.
        if (subModule(RoomRefreshLivesSubModule.class).getOffset() > RoomManager.ins().mTotalPageNum) {
            IKLog.info(TAG, "needRecLoadMore() 4");
            return false;
        }

        IKLog.info(TAG, "needRecLoadMore() data.size()" + liveModels.size());
        // Close to the start page the user cannot have passed the end of the list yet, so no
        // request is made.
        if (Math.abs(newIndex - 524287) < liveModels.size() - 1) {
            IKLog.info(TAG, "needRecLoadMore() 5");
            return false;
        } else {
            int realPosition = (newIndex - this.modOffset + this.dataOffset);
            realPosition = realPosition % liveModels.size();

            IKLog.info(TAG, "needRecLoadMore() realPosition=" + realPosition);

            return realPosition + RoomManager.ins().mLoadMoreLimit >= liveModels.size();
        }
    }

    /**
     * Same mapping as needRecLoadMore with a fixed threshold of 3. Example: 8 models and a real
     * position of 5 gives 5 + 3 >= 8, so it returns true.
     */
    private boolean needGlobalHotLoadMore(int newIndex) {
        IKLog.info(TAG, "needGlobalHotLoadMore() position=" + newIndex);

        if (CollectionUtils.isEmpty(this.liveModels)) {
            IKLog.info(TAG, "needGlobalHotLoadMore() 1");
            return false;
        }

        if (subModule(RoomRefreshLivesSubModule.class).isLoading()) {
            IKLog.info(TAG, "needGlobalHotLoadMore() 2");
            return false;
        }

        if (Math.abs(newIndex - 524287) < this.liveModels.size() - 1) {
            IKLog.info(TAG, "needGlobalHotLoadMore() 3");
            return false;
        }
        // 减去第一次进来的下标，求出取模
        int realPosition = (newIndex - this.modOffset + this.dataOffset);
        realPosition = realPosition % this.liveModels.size();
        IKLog.info(TAG, "needGlobalHotLoadMore() realPosition=" + realPosition);
        return realPosition + 3 >= this.liveModels.size();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        IKLog.info(TAG, "onSaveInstanceState");
        if (currentLiveModel != null) {
            outState.putParcelable(LIVE_INFO, new LiveParcelableParam(this.currentLiveModel));
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.subModules.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.subModules.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        subModules.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        IKLog.info(TAG, "onRestoreInstanceState");
        try {
            if (this.roomFragment != null) {
                this.roomFragment.setLiveModel(this.currentLiveModel);
            }
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the updated model at the current room's slot in the list, or appends it if the current
     * room is not listed. Then it rebuilds the room on the same page, with no pager movement.
     */
    private void replaceCurrentLive(LiveModel liveModel) {
        assert liveModel != null;
        if (CollectionUtils.isEmpty(this.liveModels)) {
            this.liveModels.add(liveModel);
        } else {
            int index = this.liveModels.indexOf(this.currentLiveModel);
            if (index < 0) {
                this.liveModels.add(liveModel);
            } else {
                this.liveModels.set(index, liveModel);
            }
        }
        FrameLayout layout = verticalViewPager.findViewById(this.currentPosition);
        releaseFragment(layout);

        this.currentLiveModel = liveModel;
        bindLiveModel(liveModel);
        attachRoomContainer(layout);

        PublicMessageManager.getInstance().canReceiveGift = true;
        bindPageView(this.currentPosition);
        ActivityTimer.getInstance().markStart();
        refreshCurrentRoomView();
    }

    /**
     * Refreshes the view, and only if the fragment reports it is ready does it push the model into
     * the fragment.
     */
    private void refreshCurrentRoom() {
        refreshCurrentRoomView();

        if (this.roomFragment != null) {
            if (this.roomFragment.isRoomReady()) {
                this.roomFragment.updateLiveModel(this.currentLiveModel);
            }
        }
    }

    // from RoomPositionEvent
    private void switchToLiveFromEvent(LiveModel liveModel) {
        // switchedFromPage is set before releaseFragment, so openChannelFromTabEnd inside it keeps
        // the channel tab open for this switch.
        assert liveModel != null;

        FrameLayout layout = verticalViewPager.findViewById(this.currentPosition);

        this.switchedFromPage = true;
        releaseFragment(layout);

        this.currentLiveModel = liveModel;
        bindLiveModel(liveModel);
        attachRoomContainer(layout);

        RoomFragment2 roomFrag = roomFragment;
        // The new fragment is told its room mode changed, for switches that keep the current page.
        roomFrag.findSubModule(HourLoveSubModule.class).onRoomModeChanged(true);

        PublicMessageManager.getInstance().canReceiveGift = true;
        bindPageView(this.currentPosition);
        ActivityTimer.getInstance().markStart();
        refreshCurrentRoomView();
    }

    // from RoomIndexEvent
    private void switchToLiveFromPage(LiveModel liveModel) {
        assert liveModel != null;

        FrameLayout layout = verticalViewPager.findViewById(this.currentPosition);
        releaseFragment(layout);

        this.currentLiveModel = liveModel;
        bindLiveModel(liveModel);
        attachRoomContainer(layout);

        RoomFragment2 roomFrag = roomFragment;
        roomFrag.findSubModule(HourLoveSubModule.class).onRoomModeChanged(true);

        PublicMessageManager.getInstance().canReceiveGift = true;
        bindPageView(this.currentPosition);
        ActivityTimer.getInstance().markStart();
        refreshCurrentRoomView();
    }

    private void refreshCurrentRoomView() {
        refreshRoomView(true);
    }

    /**
     * Restarts the watch clock and undoes any scale or hiding on the surface. Channel rooms are
     * tagged with a channel source and with the tab key in logFrom. reportEnter is false only for
     * sidebar switches, which log on their own.
     */
    private void refreshRoomView(boolean reportEnter) {
        assert this.currentLiveModel != null;
        this.enterTime = System.currentTimeMillis();

        // 位移回来
        surfaceControlLayout.setVisibility(View.VISIBLE);
        surfaceControlLayout.setScaleX(1.0f);
        surfaceControlLayout.setScaleY(1.0f);

        ChannelPopupWindow2 channelWindow = subModule(TabController.class).getTabView();
        if (channelWindow != null && channelRoom) {
            if (channelWindow.isShowing()) {
                channelWindow.setLiveModel(this.currentLiveModel);
            }
            this.currentLiveModel.from = "live_channel";
            // Example: tab key "music" gives logFrom "live_channel_music".
            this.currentLiveModel.logFrom = "live_channel_" + subModule(TabController.class).getTabKey();
        }

        updateLiveStatus();

        if (this.roomFragment != null) {
            if (reportEnter) {
                reportChannelEnter();
            }
            notifyRoomFragmentVisible();
        }
    }

    /**
     * Sends no report when there is no swipe list. Otherwise it updates log_from from the current
     * model and reports a switch, unless the switch came from switchToLiveFromEvent. It then
     * clears that flag.
     */
    private void reportChannelEnter() {
        if (CollectionUtils.isEmpty(this.liveModels)) { return; }
        if (!TextUtils.isEmpty(currentLiveModel.logFrom)) {
            log_from = currentLiveModel.logFrom;
        } else if (!TextUtils.isEmpty(currentLiveModel.from)) {
            log_from = currentLiveModel.from;
        }
        if (!this.switchedFromPage) {
            reportSwitchLog(log_from, "0");
        }
        this.switchedFromPage = false;
    }

    private void updateLiveStatus() {
        // A pub_stat of 0 counts as finished. List refresh is cancelled and swiping is disabled.
        boolean liveFinished = this.currentLiveModel.pub_stat == 0;

        if (liveFinished) {
            subModule(RoomRefreshLivesSubModule.class).cancelRequests();
            disableVerticalScroll();
        }

        // Outside channel rooms the tab controller is reset, and it is given the model only for
        // live, non-public rooms.
        if (!channelRoom) {
            TabController tabController = subModule(TabController.class);
            tabController.onReset();

            boolean isPublic = "public".equals(this.currentLiveModel.live_type);

            if (!liveFinished && !isPublic) {
                tabController.bindLiveModel(this.currentLiveModel);
            }
        }
    }

    /**
     * The position sent is 1-based: dataIndex 524290 with 4 models gives "3". The reason is passed
     * through unchanged, "0" from reportChannelEnter and the model's reason from the sidebar.
     */
    private void reportSwitchLog(String statFrom, String statReason) {
        if (this.currentLiveModel == null || this.currentLiveModel.creator == null || CollectionUtils.isEmpty(liveModels)) { return; }

        LiveTrackLogger.reportLiveView(this.currentLiveModel.id,
                this.currentLiveModel.creator.id,
                statFrom,
                String.valueOf(dataIndex % this.liveModels.size() + 1),
                this.currentLiveModel.numbers != null ? this.currentLiveModel.numbers.real : 0,
                this.currentLiveModel.distance,
                this.currentLiveModel.live_type,
                "cut",
                this.currentLiveModel.token,
                this.currentLiveModel.distance,
                turnPosition,
                prePosition,
                statReason);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.subModules.onNewIntent(intent);
        this.setIntent(intent);
    }

    public void gotoRoomRecordShareDialog(Activity activity, LiveModel liveModel, String shareTitle, String shareContent, RecordShareEntity recordShare) {
        if (this.roomFragment != null) {
            this.roomFragment.shareRecord(activity, liveModel, shareTitle, shareContent, recordShare);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        this.subModules.onPause();
        PublicMessageManager.getInstance().canReceiveGift = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;

        if (this.animationDone) {
            this.subModules.onResume();
            ServiceLocator.getInstance().getService(InkeCommandService.class).bind(this, this.liveId, "live");
            PublicMessageManager.getInstance().canReceiveGift = true;
        }
        RoomUserListManager.getInstance().dispatchResume();

        if (this.roomPlayer != null) {
            this.roomPlayer.onStart();
        }
    }

    /**
     * Reset in onCreate, then used by clearRoomMangerData, which finish calls.
     */
    private RoomDataCleaner dataCleaner = new RoomDataCleaner();

    public void clearRoomMangerData() {
        dataCleaner.clearRunDataOnce();
    }

    /**
     * Only the first call clears run data and destroys the fragment. releaseFragment also destroys
     * fragments, but does not set released.
     */
    public void releaseRoomManager() {
        if (this.released) { return; }
        this.released = true;
        PublicMessageManager.getInstance().canReceiveGift = false;

        RoomManager.ins().clearRunData();
        if (roomFragment instanceof RoomFragment2) {
            roomFragment.destroy();
        }
    }

    @Override
    protected void onDestroy() {

        IMChatHost host = ServiceLocator.getInstance().getService(IMChatHost.class);
        if (host != null) { host.unregisterRoom(this); }

        RoomManager.ins().releaseFlutterNativeView();
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        if (this.roomPlayer != null && !roomPlayer.isPlaying()) {
            roomPlayer.pausePlayback();
        }
        RoomManager.leaveGlobalRoom();
        this.subModules.onDestroy();
        WebContainerCache.getInstance().remove(System.identityHashCode(this));
        RoomStateHolder.getInstance().roomName = "";
        EventBus.getDefault().unregister(this);
        this.mainHandler.removeCallbacksAndMessages(null);
        RoomUserListManager.getInstance().clear();
        DMGT.onRoomActivityDestroy(this);
        from = "";
        log_from = "";
        subModule(RoomRefreshLivesSubModule.class).cancelRequests();
        LogNetCheckManager.getInstance().stopHeartbeatTimer();
        ZegoFactory.releaseInstance();
        ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(this);
        VideoManager.stopSDKLog();
        EventBus.getDefault().post(new PreviewState());
        IKLog.info(TAG, "[onDestroy] JumpToOtherLiveRoomActivity RoomActivity onDestroy");
        // A newer RoomActivity may already have replaced the reference. In that case the shared
        // reporter stays running for it.
        Activity defaultRoom = roomActivityRef == null ? null : roomActivityRef.get();
        if (defaultRoom == null || defaultRoom == this) {
            NetStatusReporter.getInstance().finish();
            roomActivityRef = null;
        }
        if (sidebarTimer != null) { sidebarTimer.cancel(); }
        // An exception thrown by the superclass teardown is printed and not rethrown.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes playback. It does nothing when there is no player.
     */
    private void notifyRoomFragmentVisible() {
        if (roomPlayer != null)
            roomPlayer.resumePlayback();
    }

    @Override
    public boolean isVisible() {
        return this.resumed;
    }

    @Override
    public void handleTextureVisible(int visible) {
        if (roomPlayer != null) {
            roomPlayer.setPlayerState(visible);
        }
    }

    @Override
    public void setPKBackground(int resId) {
        SimpleDraweeView sdv = getAnchorBackground();
        if (sdv != null) {
            IKLog.error("createFragment setPKBackground " + resId);
            sdv.setActualImageResource(resId);
        }
    }

    public void setMultiBackground(int resId) {
        SimpleDraweeView sdv = getAnchorBackground();
        if (sdv != null) {
            IKLog.error("createFragment setMultiBackground " + resId);
            sdv.setImageResource(resId);
        }
    }

    /**
     * Returns null when the current page is not instantiated or has no anchor image.
     */
    private SimpleDraweeView getAnchorBackground() {
        FrameLayout layout = verticalViewPager.findViewById(this.currentPosition);
        if (layout == null) { return null; }
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) layout.findViewById(R.id.anchor_img);
        if (simpleDraweeView == null) { return null; }

        return simpleDraweeView;
    }

    @Override
    public void stopPlay() {
        if (roomPlayer != null) {
            roomPlayer.hideControls();
        }
    }

    @Override
    public void stopVideoPlayer() {
        if (roomPlayer != null) {
            roomPlayer.showControls();
        }
    }

    @Override
    public void finish() {
        super.finish();
        ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(this);
        RoomManager.ins().isInRoom = false;
        clearRoomMangerData();

        if (this.roomPlayer != null) {
            roomPlayer.pausePlayback();
        }
        releaseRoomManager();
        ZegoKeeper.releaseZegoSDK();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (PermissionHelper.hasPermissions(PermissionManager.LOCATION_PERMISSIONS)) {
            EventBus.getDefault().post(new LocationStatusEvent(3));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A settings dialog for recording permissions is shown only if the camera or microphone
        // was denied.
        if (perms.contains(android.Manifest.permission.CAMERA) || perms.contains(android.Manifest.permission.RECORD_AUDIO)) {
            PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.RECORD_PERMISSIONS), "取消", false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Swiping is locked while recording and unlocked when it stops, so the room cannot change
     * mid-record.
     */
    public void startRecord() {
        disableVerticalScroll();
    }

    public void stopRecord() {
        enableVerticalScroll();
    }

    @Override
    public VideoPlayer getVideoPlayer() {
        if (roomPlayer != null) {
            return roomPlayer.getVideoPlayer();
        }
        return null;
    }

    public LiveModel getCurrentLiveModel() {
        return currentLiveModel;
    }

    public RoomPlayView getRoomBaseFragment() {
        return roomFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (roomFragment == null || roomPlayer == null || currentLiveModel == null) return;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags = attr.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (!CollectionUtils.isEmpty(this.liveModels)) {
                enableVerticalScroll();
            }
            subModule(LandscapeModule.class).hide();

            if (fragmentContainer != null) {
                fragmentContainer.setVisibility(View.VISIBLE);
            }
            roomFragment.onLandscapeChanged(false);
            roomPlayer.setLandscape(false);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LandscapeModule landscapeModule = subModule(LandscapeModule.class);
            landscapeModule.show();
            if (this.currentLiveModel != null) {
                landscapeModule.showUserId(this.currentLiveModel);
            }
            disableVerticalScroll();
            if (fragmentContainer != null) {
                fragmentContainer.setVisibility(View.INVISIBLE);
            }
            roomFragment.onLandscapeChanged(true);
            roomPlayer.setLandscape(true);
        }
        ScreenLayoutUtil.applyLayoutParams(surfaceContainer);

        roomPlayer.onConfigurationChanged(newConfig);

        if (fragmentContainer != null) {
            // Posted so that the texture is handled after the new layout pass has run.
            this.fragmentContainer.post(this::handleTextureViewLater);
        }
    }

    private void handleTextureViewLater() {
        this.handleTextureView();
    }

    /**
     * Applies only to models with rotate == 1. An active flag in portrait switches to landscape;
     * otherwise, if currently landscape, it returns to portrait.
     */
    public void onEventMainThread(StateFlag sf) {
        if (this.currentLiveModel != null && this.currentLiveModel.rotate == 1) {
            if (sf.isActive() && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setLandscape(true);
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setLandscape(false);
            }
        }
    }

    @Override
    public void handleTextureView() {
        if (roomPlayer != null) {
            roomPlayer.onPageLoaded();
        }
        PKDebugLog.logTrace("qtr:handleTextureView() roomPlayer != null>>" + (roomPlayer != null));
    }

    /**
     * true moves to the next room, false to the previous one while currentPosition is above 0,
     * each as an 800 ms animated scroll.
     */
    public void onEventMainThread(EnabledFlag isEnabled) {
        if (isEnabled != null && verticalViewPager != null) {
            if (isEnabled.isEnabled()) {
                verticalViewPager.setCurrentItemSlowly(this.currentPosition + 1, true, 800);
            } else if (this.currentPosition > 0) {
                verticalViewPager.setCurrentItemSlowly(this.currentPosition - 1, true, 800);
            }
        }
    }

    private void setLandscape(boolean landscape) {
        if (landscape) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (roomFragment != null) {
                roomFragment.onBackKeyPressed();
                return true;
            } else {
                finish();
                return true;
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs inside releaseRoom. Unless the switch came from switchToLiveFromEvent, the channel flag
     * is dropped and the tab refreshed and re-initialised. The tab is hidden if the room is no
     * longer a channel room, and the room name is cleared unless keepRoomName was set on entry.
     */
    private void openChannelFromTabEnd() {
        TabController tabController = subModule(TabController.class);
        if (!switchedFromPage) {
            channelRoom = false;
            tabController.onRefresh();
            tabController.onInit();
        }

        if (!channelRoom) {
            tabController.onHide();
        }

        if (!keepRoomName) {
            RoomStateHolder.getInstance().roomName = "";
        }
    }

    /**
     * Merges a fetched list into liveModels and re-anchors the pager mapping at the current item.
     * The passed list is changed: the entered room is added and unsupported rooms are removed.
     */
    private void handleRecommendList(List<LiveModel> roomList) {
        if (CollectionUtils.isEmpty(roomList)) {
            IKLog.info("handleRequest() 1 ");
            return;
        }

        // Keeps the entered room first, so it stays reachable by swiping.
        if (!roomList.contains(this.initialLiveModel)) {
            roomList.add(0, this.initialLiveModel);
        }

        Iterator<LiveModel> iter = roomList.iterator();
        while (iter.hasNext()) {
            LiveModel live = iter.next();
            // Null, game, audio, find-homie, rotated, audio-club and multi-video rooms are
            // dropped. Duplicates are not added again, going by the list's contains check.
            if (live == null || "game".equals(live.live_type) || LiveTypeUtils.isAudioRoom(live) || LiveTypeUtils.isFindHomie(live) || LiveTypeUtils.isRotated(live) || live.isAudioClub() || live.isMulti4Video()) {
                iter.remove();
            } else if (!this.liveModels.contains(live)) {
                this.liveModels.add(live);
            }
        }
        // One room or none leaves nothing to swipe to, so the list is emptied and swiping is
        // turned off.
        if (this.liveModels.size() <= 1) {
            IKLog.info("handleRequest() 2");
            this.liveModels.clear();
            disableVerticalScroll();
            return;
        }
        int item = this.verticalViewPager.getCurrentItem();
        // Example: current item 524287, 5 models, current room at index 0: dataOffset is 0,
        // modOffset is 524287 % 5 = 2, and item 524288 maps to (524288 - 2) % 5 = 1.
        this.dataOffset = this.liveModels.indexOf(this.currentLiveModel);
        this.modOffset = item % this.liveModels.size();
        IKLog.info("handleRequest() item=" + item + " modDelta=" + this.modOffset);
        enableVerticalScroll();
        // The neighbouring pages already exist, so their images are reloaded from the new mapping.
        bindPageView(item - 1);
        bindPageView(item + 1);
    }

    @Override
    public void setCanScroll(boolean canScroll) {
        IKLog.info("setCanScroll() canScroll: " + canScroll);
        if (canScroll && this.liveModels.size() > 1) {
            IKLog.info("setCanScroll() 1 ");
            enableVerticalScroll();
        } else {
            disableVerticalScroll();
            IKLog.info("setCanScroll() 2 ");
        }
        handleSidebarSwitch(canScroll);
    }

    private void enableVerticalScroll() {
        IKLog.info("setCanScroll() enableVPScroll");
        if (verticalViewPager != null) {
            verticalViewPager.setCanScroll(true);
        }

    }

    private void disableVerticalScroll() {
        IKLog.info("setCanScroll() disableVPScroll");
        if (verticalViewPager != null) {
            verticalViewPager.setCanScroll(false);
        }
    }

    @Override
    public void finishRoom() {
        finish();
    }

    /**
     * Ignored when the event names the room already shown. Otherwise the room is switched in place
     * and the channel card is refreshed.
     */
    public void onEventMainThread(RoomPositionEvent event) {
        if (event.room == null || this.pagerAdapter == null || this.verticalViewPager == null) { return; }
        if (this.currentLiveModel != null && TextUtils.equals(this.currentLiveModel.id, event.room.id)) { return; }

        switchToLiveFromEvent(event.room);
        refreshChannelCard();
    }

    /**
     * Unlike RoomPositionEvent, there is no same-room check, so the current room is rebuilt.
     */
    public void onEventMainThread(RoomIndexEvent event) {
        if (event.room == null || this.pagerAdapter == null || this.verticalViewPager == null) { return; }

        switchToLiveFromPage(event.room);
    }

    public void onEventMainThread(RankRoomData rankRoomData) {
        if (rankRoomData.liveModel == null || this.pagerAdapter == null || this.verticalViewPager == null) { return; }

        switchToRankedLive(rankRoomData.liveModel, rankRoomData.rankInfo);
    }

    /**
     * Switches in place like the event switches. If rank info came with it, a GenerialRankEvent
     * marked invalid is posted afterwards.
     */
    private void switchToRankedLive(LiveModel rankLiveModel, GenerialRankInfo rankInfo) {
        if (rankLiveModel == null) { return; }

        FrameLayout layout = verticalViewPager.findViewById(this.currentPosition);
        releaseFragment(layout);

        this.currentLiveModel = rankLiveModel;
        bindLiveModel(this.currentLiveModel);
        attachRoomContainer(layout);

        RoomFragment2 roomFrag = roomFragment;
        roomFrag.findSubModule(HourLoveSubModule.class).onRoomModeChanged(true);

        PublicMessageManager.getInstance().canReceiveGift = true;
        bindPageView(this.currentPosition);
        ActivityTimer.getInstance().markStart();
        refreshCurrentRoomView();

        if (rankInfo != null) {
            GenerialRankEvent generialRankEvent = new GenerialRankEvent(rankInfo);
            generialRankEvent.valid = false;
            EventBus.getDefault().post(generialRankEvent);
        }
    }

    /**
     * Pending arguments are stored even when the rest is skipped, so the next fragment created
     * still receives them.
     */
    public void onEventMainThread(SlipRoomEvent sre) {

        if (sre.fromRoom != null) {
            this.pendingBundle = new Bundle();
            this.pendingBundle.putSerializable(SPECIFIC_FOCUS_ENTER_ROOM, sre.fromRoom);
        }
        if (this.pagerAdapter == null || this.verticalViewPager == null || sre.toRoom == null) { return; }

        int currentItem = this.verticalViewPager.getCurrentItem();
        int nextIndex = currentItem + 1;
        // The highest valid position is one below the adapter count. The slip is dropped if the
        // next item would be past it.
        int size = this.pagerAdapter.getCount() - 1;
        if (size < nextIndex) {
            return;
        }

        LiveModel curLive = RoomManager.ins().currentLive;
        if (curLive == null) {
            return;
        }
        LiveModel toRoom = sre.toRoom;

        // No slip when either room has pub_stat 0 or is a game room.
        if (curLive.pub_stat == 0 || "game".equals(curLive.live_type) || toRoom.pub_stat == 0 || "game".equals(toRoom.live_type)) {
            return;
        }

        // Also no slip when the target is the room RoomManager has as current, or when either room
        // is audio, find-homie, resident or multiplayer.
        if ((RoomManager.ins().roomId != null && RoomManager.ins().roomId.equals(toRoom.id)) || LiveTypeUtils.isAudioRoom(toRoom) || LiveTypeUtils.isAudioRoom(curLive) || LiveTypeUtils.isFindHomie(toRoom) || LiveTypeUtils.isFindHomie(curLive) || LiveTypeUtils.isResidentRoom(toRoom) || LiveTypeUtils.isResidentRoom(curLive) || LiveTypeUtils.isMultiplayer(toRoom) || LiveTypeUtils.isMultiplayer(curLive)) {
            return;
        }
        // The target is moved to sit right after the current room, so the next page shows it.
        this.liveModels.remove(toRoom);
        if (!this.liveModels.contains(curLive)) {
            this.liveModels.add(curLive);
        }

        int pos = this.liveModels.indexOf(curLive);
        this.liveModels.add(pos + 1, toRoom);

        if (CollectionUtils.isEmpty(this.liveModels)) { return; }

        // Example: 6 models with the current room at index 2 and current item 524287: modOffset is
        // 524287 % 6 = 1, and item 524288 maps to (524288 - 1 + 2) % 6 = 3, the inserted room.
        this.modOffset = currentItem % this.liveModels.size();
        this.dataOffset = pos;
        bindPageView(nextIndex);
        this.verticalViewPager.setCurrentItemSlowly(nextIndex, true, 800);

        if (liveModels.size() != 1) {
            enableVerticalScroll();
        } else {
            disableVerticalScroll();
        }
    }

    public List<LiveModel> getLiveModelsData() {
        return this.liveModels;
    }

    /**
     * Changes the current model's live type to normal_live and pushes it to the fragment through
     * refreshCurrentRoom.
     */
    public void onEventMainThread(ReservedTypeB liveMode) {
        if (this.currentLiveModel != null && this.roomFragment != null) {
            this.currentLiveModel.live_type = "normal_live";
            refreshCurrentRoom();
        }
    }

    /**
     * Ignored until a fragment exists. Otherwise the updated model replaces the current room on
     * the same page.
     */
    public void onEventMainThread(LiveUpdate event) {
        if (event.live == null || this.roomFragment == null) { return; }
        replaceCurrentLive(event.live);
    }

    @Override
    public void onRecordStartListener() {
        subModule(RoomRecordSubModule.class).drainPending();
    }

    @Override
    public void onRecordCancelListener() {
        subModule(RoomRecordSubModule.class).stopRecord();
    }

    @Override
    public void onRecordStopListener() {
        subModule(RoomRecordSubModule.class).finishRecordAndShare();
    }

    @Override
    public void afterLogout() {
    }

    @Override
    public void beforeLogout() {
    }

    /**
     * The drag container scrolls the sidebar module's view. Opening refreshes the sidebar and
     * closes the tab; closing pauses the tab. The fragment is told each time, and an edge tap
     * cancels the auto-close timer.
     */
    private void initDragContainer() {

        dragContainer = (DragContainerView) findViewById(R.id.containerView);
        dragContainer.setScrollView(subModule(SidebarModule.class).getScrollView());
        dragContainer.setListener(new DragContainerView.DragListener() {
            @Override
            public void onOpen() {
                SidebarModule sidebarModule = subModule(SidebarModule.class);
                if (sidebarModule != null) { sidebarModule.refreshSidebar(); }
                TabController tabController = subModule(TabController.class);

                if (tabController != null) { tabController.onClose(); }
                if (roomFragment != null) {
                    if (roomFragment instanceof RoomFragment2) {
                        roomFragment.onSidebarOpened();
                    }
                }
            }

            @Override
            public void onClose() {
                TabController tabController = subModule(TabController.class);
                if (tabController != null) { tabController.onPauseTab(); }

                if (roomFragment != null) {
                    if (roomFragment instanceof RoomFragment2) {
                        roomFragment.onSidebarClosed();
                    }
                }
            }

            @Override
            public void onEdgeTapped() {
                cancelCloseRoomSideBarTask();
            }
        });
    }

    public void onEventMainThread(SidebarChangeRoomEvent sidebarChangeRoomEvent) {
        if (sidebarChangeRoomEvent.liveModel == null || this.pagerAdapter == null || this.verticalViewPager == null) { return; }

        switchToSidebarLive(sidebarChangeRoomEvent.liveModel, sidebarChangeRoomEvent.isAnchor);
    }

    /**
     * Unlike the other in-place switches, watch time is reported for the leaving room first and
     * the sidebar gets the new model. When isAnchor is true, the sidebar is closed before the
     * switch.
     */
    private void switchToSidebarLive(LiveModel nextLiveModel, boolean isAnchor) {
        assert nextLiveModel != null;

        reportWatchDuration();

        SidebarModule sidebarModule = subModule(SidebarModule.class);
        if (sidebarModule != null) {
            sidebarModule.bindLiveModel(nextLiveModel);
        }

        if (isAnchor) {
            closeSidebar();
        }

        FrameLayout layout = verticalViewPager.findViewById(this.currentPosition);
        releaseFragment(layout);

        this.currentLiveModel = nextLiveModel;
        bindLiveModel(this.currentLiveModel);
        attachRoomContainer(layout);

        PublicMessageManager.getInstance().canReceiveGift = true;
        bindPageView(this.currentPosition);
        ActivityTimer.getInstance().markStart();
        // The enter report is skipped here and replaced by a switch report that uses the model's
        // own logFrom and reason.
        refreshRoomView(false);
        reportSwitchLog(this.currentLiveModel.logFrom, this.currentLiveModel.reason);
    }

    public boolean isOpenSidebar() {
        if (dragContainer != null) {
            return dragContainer.getIsDrawerShowing();
        }
        return false;
    }

    /**
     * Closes the drawer with animation and tells the fragment. It does nothing without a drag
     * container.
     */
    public void closeSidebar() {
        if (dragContainer != null) {
            dragContainer.closeDrawerAnim();
            if (roomFragment != null) {
                if (roomFragment instanceof RoomFragment2) {
                    roomFragment.onSidebarClosed();
                }
            }
        }
    }

    /**
     * Does nothing if the drawer is already showing. Otherwise it refreshes the sidebar content
     * before the opening animation.
     */
    public void openSidebar() {
        if (dragContainer != null && !dragContainer.getIsDrawerShowing()) {
            SidebarModule sidebarModule = subModule(SidebarModule.class);
            if (sidebarModule != null) {
                sidebarModule.refreshSidebar();
            }
            dragContainer.openDrawerAnim();
            if (roomFragment != null) {
                if (roomFragment instanceof RoomFragment2) {
                    roomFragment.onSidebarOpened();
                }
            }
        }
    }

    /**
     * After 5 seconds the sidebar opens only if: a fragment exists, the enter-count limit is
     * reached, the sidebar has not been shown, the channel tab is closed, and no state, rank or
     * visibility event has blocked it. sidebarTimer then closes it.
     */
    public void autoOpenSideBar() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (roomFragment != null && roomFragment instanceof RoomFragment2 && EnterRoomCounter.getInstance().isEnterLimitReached() && dragContainer != null && dragContainer.getRoomSidebarHaveShow() == 0 && !isOpenChannel() && !stateBlocked && !rankBlocked && !visibleBlocked) {
                    openSidebar();
                    sidebarTimer.start();
                }
            }
        }, 5000L);
    }

    /**
     * True only when the tab view exists and is showing.
     */
    public boolean isOpenChannel() {
        if (subModule(TabController.class).getTabView() != null) {
            return subModule(TabController.class).getTabView().isShowing();
        }
        return false;
    }

    // 自动打开的边栏3秒后自动关闭
    private CountDownTimer sidebarTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (!isFinishing()) {
                closeSidebar();
            }
        }
    };
    /**
     * Each flag holds the last value from its event, and any one that is true stops
     * autoOpenSideBar.
     */
    private boolean stateBlocked = false;
    private boolean rankBlocked = false;
    private boolean visibleBlocked = false;

    public void onEventMainThread(StateEvent stateEvent) {
        if (stateEvent != null) {
            stateBlocked = stateEvent.state;
        }
    }

    public void onEventMainThread(BooleanHolder booleanHolder) {
        if (booleanHolder != null) {
            rankBlocked = booleanHolder.value;
        }
    }

    public void onEventMainThread(VisibleEvent visibleEvent) {
        if (visibleEvent != null) {
            visibleBlocked = visibleEvent.visible;
            if (sidebarTimer != null && visibleBlocked) {
                sidebarTimer.cancel();
            }
        }
    }

    public void cancelCloseRoomSideBarTask() {
        if (sidebarTimer != null) {
            sidebarTimer.cancel();
        }
    }

    /**
     * Allowing scroll unlocks the drawer and tells the fragment the sidebar is closed. Forbidding
     * it tells the fragment the sidebar is open and closes a drawer that is showing.
     */
    public void handleSidebarSwitch(boolean canScroll) {
        if (dragContainer != null) {
            dragContainer.setSwitch(canScroll);
        }
        if (canScroll) {
            if (roomFragment != null) {
                if (roomFragment instanceof RoomFragment2) {
                    roomFragment.onSidebarClosed();
                }
            }
        } else {
            if (roomFragment != null) {
                if (roomFragment instanceof RoomFragment2) {
                    roomFragment.onSidebarOpened();
                }
            }
            if (dragContainer != null && dragContainer.getIsDrawerShowing()) {
                dragContainer.closeDrawerAnim();
            }
        }
    }

    /**
     * Opens the private chat for the index only when it is non-zero and a RoomActivity is on top.
     */
    public void onEventMainThread(IndexEvent indexEvent) {
        if (indexEvent != null && indexEvent.index != 0 && isRoomActivityTop()) {
            DMGT.gotoRoomPrivateChatDialogById(this, indexEvent.index, 1, false, "", "mess", "live");
        }
    }

    /**
     * The code must be non-zero. A negative code opens the guard card for the current creator, a
     * positive one for that id, with RoomManager's room id.
     */
    public void onEventMainThread(CodeEvent codeEvent) {
        if (codeEvent != null && codeEvent.code != 0 && isRoomActivityTop()) {
            FansGuardCardDialog fansGuardCardDialog = new FansGuardCardDialog(this);
            fansGuardCardDialog.setAnchorInfo(codeEvent.code <= 0 ? RoomManager.ins().getCurrentCreatorId() : codeEvent.code, RoomManager.ins().roomId);
            fansGuardCardDialog.setPageType(4);
            fansGuardCardDialog.show();
        }
    }

    /**
     * Opens the guard card for the given id with an empty room id, with the current live type as
     * the open source.
     */
    public void onEventMainThread(IntHolder intHolder) {
        if (intHolder != null && intHolder.value != 0 && isRoomActivityTop()) {
            FansGuardCardDialog fansGuardCardDialog = new FansGuardCardDialog(this);
            fansGuardCardDialog.setAnchorInfo(intHolder.value, "");
            fansGuardCardDialog.setOpenSource(GuardTrackHelper.getLiveTypeName(RoomManager.ins().currentLive), "3");
            fansGuardCardDialog.setPageType(3);
            fansGuardCardDialog.show();
        }
    }

    /**
     * Checks the type of the top activity only, so it is also true when a different RoomActivity
     * instance is on top.
     */
    private boolean isRoomActivityTop() {
        return ServiceLocator.getInstance().getTopActivity() instanceof RoomActivity;
    }

    @Override
    public int getCallRoomType() {
        return 2;
    }

    @Override
    public Context getRoomContext() {
        return this;
    }

    /**
     * Called for every visible page during a scroll. A non-current page at exactly ±1 gives up
     * roomContainer. The current page at exactly 0 receives it, through attachRoomContainer the
     * first time and swipeLive afterwards.
     */
    private ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
        private int viewId;

        @Override
        public void transformPage(View page, float position) {
            viewId = page.getId();
            boolean moveDown = position == 1.0F && viewId != currentPosition;
            boolean moveUp = position == -1.0F && viewId != currentPosition;
            // 移出屏幕的非当前页，移除播放器容器
            if ((moveUp || moveDown)) {
                FrameLayout layout = (FrameLayout) page;
                layout.removeView(roomContainer);
                return;
            }

            // 拖动到这一页时
            if (!(position == 0.0F && (previousPosition != currentPosition || previousPosition == currentPosition && roomContainer.getParent() == null))) {
                return;
            }

            if (!containerAttached) {
                // 此时还没有添加播放器，需要复用当前item
                attachRoomContainer((FrameLayout) page);
            } else {
                // 已经有了播放器，切换到当前页对应的直播间
                swipeLive((FrameLayout) page);
            }
            // Recording the handled position makes later calls for this page return early.
            previousPosition = currentPosition;

            refreshChannelCard();

            // Multi-live rooms replace the page's anchor image with the multi background.
            if (currentLiveModel.isMultiLive()) {
                setMultiBackground(R.drawable.room_multi_bg);
            }
        }
    };

    /**
     * onPageSelected runs before the transformer settles the page. It releases the old room and
     * moves currentPosition, which the transformer's previousPosition check then picks up.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int newIndex) {
            RoomChangeTimer.markStart();

            if (!CollectionUtils.isEmpty(liveModels)) {
                FrameLayout layout = verticalViewPager.findViewById(newIndex);
                releaseFragment(layout);

                currentPosition = newIndex;
                // Same mapping as bindPageView without the modulo. swipeLive reduces it. Example:
                // position 524288, dataOffset 2, modOffset 3 gives 524287.
                dataIndex = newIndex + dataOffset - modOffset;

                int cursor = verticalViewPager.getCurrentItem();
                // Neighbour images are reloaded for the new current page.
                bindPageView(cursor - 1);
                bindPageView(cursor + 1);

                // Hides the gift-wall continue view if it is showing, so it is gone on the new
                // page.
                if (shortcutContinueView != null && shortcutContinueView.getVisibility() == View.VISIBLE) {
                    shortcutContinueView.hideContinueView();
                    shortcutContinueView.setVisibility(View.GONE);
                }
            }

            subModule(TabController.class).onResumeTab();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            if (state == ViewPager.SCROLL_STATE_DRAGGING && roomFragment != null) {
                roomFragment.onPageDragStart();
            }

            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                DisplayCollisionDetector.forceNoDisplay = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                DisplayCollisionDetector.forceNoDisplay = false;
            }
        }
    }
}
