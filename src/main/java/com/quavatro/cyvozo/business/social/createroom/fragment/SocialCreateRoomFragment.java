/*
 * Runs the host's side of a social live broadcast: it reads the live model from the fragment
 * arguments, starts pushing the stream when the room is entered, tells the server the live has
 * started, and builds the gift, chat and tools bottom tabs on top of the panels reached through
 * getChatHandler. While the live runs, a repeating timer task and several posted runnables retry
 * the push or end the room, and one click listener handles every tool button. Each way of ending
 * the live goes through showLiveFinish, which records why, stops the stream, requests statistics
 * once and swaps in the finish view. The fragment lifecycle is forwarded to chatHandlers step by
 * step, EventBus registration follows onRoomShown and onRoomHidden, and onDestroy cancels the
 * timers, subscriptions and pending handler work.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import torviNor.beauty.BeautyManager;

import com.cyvozo.gift.floating.FloatingDispatcher;
import com.cyvozo.gift.giftwall.factory.GiftWallFactoryCallback;
import com.cyvozo.gift.giftwall.factory.giftwall.IGiftWallCallBack;
import com.cyvozo.gift.giftwall.factory.packerwall.PackerCallback;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.bitmap.BitmapLoader;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.acco.domain.audio.AudioSettings;
import com.quavatro.cyvozo.business.room.adsvideo.ui.fragment.LiveAdsDialogFragment;
import com.quavatro.cyvozo.business.room.bottomvp.BaseItemView;
import com.quavatro.cyvozo.business.room.bottomvp.ChatItemView;
import com.quavatro.cyvozo.business.room.bottomvp.ItemPagerAdapter;
import com.quavatro.cyvozo.business.room.bottomvp.PartViewPager;
import com.quavatro.cyvozo.business.room.bottomvp.presentation.widget.tab.RoomBottomTabs;
import com.quavatro.cyvozo.business.room.bottomvp.ui.view.GiftItemView;
import com.quavatro.cyvozo.business.room.camera.CameraSwitcher;
import com.quavatro.cyvozo.business.room.debuglive.DebugLiveConfig;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishHostView;
import com.quavatro.cyvozo.business.room.model.RoomPluginCtrl;
import com.quavatro.cyvozo.business.room.model.RoomPluginItemModel;
import com.quavatro.cyvozo.business.room.model.RoomPluginModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.popup.LiveMusicWindow;
import com.quavatro.cyvozo.business.room.roomhavefun.model.RoomHaveFunEvent;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.VideoManagerWrapper;
import com.quavatro.cyvozo.business.room.ui.activity.CreateRoomActivity;
import com.quavatro.cyvozo.business.room.ui.dialog.RoomNewEqDialog;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.view.CreatorRoomSpecialTwoButtonDialog;
import com.quavatro.cyvozo.business.room.ui.view.HotRocketView;
import com.quavatro.cyvozo.dynamiccomponent.view.RoomCountDownView;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.business.social.createroom.fragment.data.BroadcastModelHolder;
import com.quavatro.cyvozo.business.social.createroom.fragment.event.CountDownEvent;
import com.quavatro.cyvozo.business.social.createroom.fragment.panel.CreatorRoomPanel;
import com.quavatro.cyvozo.business.social.createroom.fragment.panel.LinkHostPanel;
import com.quavatro.cyvozo.business.social.createroom.fragment.panel.LiveTimePanel;
import com.quavatro.cyvozo.business.social.createroom.fragment.view.SocialFunctionalCenterItemView;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.social.createroom.link.host.dialog.HostLinkStreamListener;
import com.quavatro.cyvozo.business.social.createroom.link.host.enter.SocialLinkEnterView;
import com.quavatro.cyvozo.business.social.room.overlay.CommercialPanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomGuardPanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomNoticePanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomPendantPanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomSpinePanel;
import com.quavatro.cyvozo.business.social.room.view.ViewInsetsHelper;
import com.quavatro.cyvozo.business.user.account.model.BeautifulApi;
import com.quavatro.cyvozo.business.user.account.model.entity.UserBeautifulModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterViewAdapter;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStreamCloseError;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 社交房间开播界面
 */
public class SocialCreateRoomFragment extends CreateRoomBaseFragment implements HostLinkStreamListener, RoomChatterViewAdapter.ChatterCallback {
    /**
     * These heights are read from resources once, when the class loads; they are the top-area
     * sizes handed to the bottom pager for the tools and gift tabs.
     */
    private static final float toolHeight = AppContext.getResources().getDimension(
            R.dimen.base_ft_dimens_anchorlive_tool_height);
    /**
     * Not final: onTabSelected overwrites it with the chosen tab height, and because it is static
     * the new value is shared by every instance of this fragment.
     */
    private static float chatHeight = AppContext.getResources().getDimension(
            R.dimen.base_ft_dimens_anchorlive_chat_height);
    private static final float giftHeight = AppContext.getResources().getDimension(
            R.dimen.base_ft_dimens_anchorlive_gift_height);
    /**
     * Static and in seconds; enterRoom sets it and LiveTimerTask reads and resets it on a
     * computation thread, and while it stays 0 the timer checks do nothing.
     */
    private static long startTimeSeconds = 0;
    private VideoManagerWrapper videoManager;
    private ChatItemView chatItemView;
    private GiftItemView giftItemView;
    private SocialFunctionalCenterItemView functionalCenterView;
    /**
     * Ensures the statistics request in showLiveFinish is sent at most once, although several
     * callbacks can lead to showLiveFinish.
     */
    private boolean stopRequested;
    /**
     * Read from the arguments in onCreate and passed to the start-live request.
     */
    private boolean positionSwitch = true;
    /**
     * Filled in by beautifulCallback and passed to the share dialog; it stays null until that
     * response arrives.
     */
    private String userLabel;
    /**
     * Set from the stored beauty preference in setupBeauty and flipped by the beauty tool button
     * when the full beauty panel is not available.
     */
    private boolean beautyEnabled = true; //美颜开关控制
    /**
     * When false, applyVoiceState pushes a still picture and starts voice-level polling.
     */
    private boolean voiceEnabled = true;//声音开关，关闭时推送静态画面
    private RoomPluginModel roomPluginModel; //房间插件
    /**
     * Worked out once, when the instance is built; in immersive mode it becomes the top padding of
     * the room containers.
     */
    private final int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContext.getContext());
    private RelativeLayout topContainer;
    private RelativeLayout bottomContainer;
    private RelativeLayout chatContainer;
    /**
     * The tools tab gets its data only the first time the pager settles on index 2; after that
     * this stays false.
     */
    private boolean initialDataPending = true; //所在的Item初始的Data是否设置
    /**
     * Two-element buffer filled by getLocationOnScreen with the x and y of the operation anchor.
     */
    private int[] viewLocation = new int[2]; //操作控件坐标
    /**
     * Handle to the repeating LiveTimerTask; stopLiveStreaming and onDestroy unsubscribe it.
     */
    private Subscription scheduledSubscription;
    /**
     * While non-null, closeMusicWindow, showQuitDialog and onDestroy tear this window down.
     */
    private LiveMusicWindow popupDialog = null; // 音乐弹窗
    /**
     * Stays -1 until enterRoom; the finish view and the live-end duration log both use it.
     */
    private long startTimeMillis = -1; //开播时间（毫秒）
    /**
     * Non-null means the finish screen has been built, which stops onLiveEnded from building a
     * second one and makes back press close the activity.
     */
    private LiveFinishHostView liveFinishView2; //直播结束界面
    /**
     * Voice-level polling started by startVoiceDetect while the host is muted.
     */
    private Subscription voiceSubscription;//音量检测
    /**
     * A non-null value means a countdown is on screen, and showCountDown then does nothing.
     */
    private RoomCountDownView countDownView = null;
    private boolean countDownShowing = false;


    /**
     * The bundle is expected to hold a LiveParcelableParam under "LIVE_MODEL" and a boolean under
     * "POSITION_SWITCH".
     */
    public static SocialCreateRoomFragment newInstance(Bundle bundle) {
        SocialCreateRoomFragment fragment = new SocialCreateRoomFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First of the lifecycle calls forwarded to chatHandlers; the rest follow in
        // onViewCreated, onActivityCreated, onStart, onResume, onPause, onStop and onDestroy.
        chatHandlers.onAttach();
        Bundle bundle = getArguments();
        if (bundle != null) {
            LiveParcelableParam param = bundle.getParcelable("LIVE_MODEL");
            if (param != null) {
                this.liveModel = param.toLiveModel();
            }
            // Bundle.getBoolean returns false when the key is missing, so a bundle without it
            // replaces the default of true with false.
            this.positionSwitch = bundle.getBoolean("POSITION_SWITCH");
        }
    }

    @Override
    public void onLiveClosed() {
        // When the live closes, the link panel is released and any ads dialog is closed, the same
        // cleanup that ends showLiveFinish.
        super.onLiveClosed();
        getChatHandler(LinkHostPanel.class).release();
        dismissAdsDialog();
    }

    /**
     * Sets up the running broadcast in order: stream push, start-live request, panels, touch
     * handling, immersive padding, plugin and label requests, timer, bottom tabs, beauty, then a
     * delayed countdown.
     */
    @Override
    protected void enterRoom(LiveModel model, String url) {
        super.enterRoom(model, url);
        ((CreateRoomActivity)getActivity()).setSocialRoomBgVisible(View.VISIBLE);
        if (model != null) {
            // The passed model's live_type is overwritten; getRoomPlugins further down uses
            // liveModel.live_type to pick the menu.
            model.live_type = "findhomielive";
        }
        // getPublishAddress and isOptimalLive read liveModel fields without a null check, so
        // liveModel must already be set when this runs.
        RoomManager.ins().publish_addr = getPublishAddress();
        RoomManager.ins().detect_fast_server = isOptimalLive();
        // Two clocks: milliseconds for the finish screen and duration log, and seconds for the
        // periodic retry and close checks.
        startTimeMillis = System.currentTimeMillis();
        startTimeSeconds = System.currentTimeMillis() / 1000;
        // The casts mean this fragment works only inside CreateRoomActivity, which owns the video
        // manager.
        videoManager = ((CreateRoomActivity)getActivity()).mVideoManager;
        videoManager.previewUseSelfScale(true);
        videoManager.refreshSurface();
        topContainer = (RelativeLayout)getActivity().findViewById(R.id.room_view_container_top_rlyt);
        bottomContainer = (RelativeLayout)getActivity().findViewById(R.id.room_view_container_bottom_rlyt);
        chatContainer = (RelativeLayout)getActivity().findViewById(R.id.chat_container_layout);
        // Pushing starts only when nothing is being sent yet and there is a publish address; with
        // an empty address the room opens without a stream.
        if (!videoManager.isSending()) {
            if (!TextUtils.isEmpty(getPublishAddress())) {
                try {
                    videoManager.startSend(getPublishAddress(), isOptimalLive());
                    getChatHandler(CreatorRoomPanel.class).attachVideoManager(videoManager);
                } catch (AssertionError e) {
                    e.printStackTrace();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                videoManager.startSend(getPublishAddress(), isOptimalLive());
                                getChatHandler(CreatorRoomPanel.class).attachVideoManager(videoManager);
                            } catch (AssertionError e) {
                                e.printStackTrace();
                            }
                        }
                    }, 2000);
                }
            }
        }

        // Tells the server the live has started; startLiveCallback and liveStatusPollRunnable
        // handle an empty or failed reply.
        startLive();
        getChatHandler(RoomGuardPanel.class).onUserLiveChanged(userModel, liveModel);
        getChatHandler(CreatorRoomPanel.class).showLyric();
        //连麦入口视图
        final SocialLinkEnterView socialLinkView = new SocialLinkEnterView(getContext(), true);
        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (liveModel != null && currentUser != null) {
            getChatHandler(RoomPendantPanel.class).bindPendant(socialLinkView, null);
            getChatHandler(LinkHostPanel.class).startLinkHost(socialLinkView, chatView);
            getChatHandler(LinkHostPanel.class).applyLinkState(this);
            // The hot rocket view is loaded and given to the floating dispatcher only for public
            // lives, meaning pub_stat is not 0.
            if (!isPrivateLive()) {
                HotRocketView hotUp =
                        (HotRocketView)getActivity().findViewById(R.id.hotup_view);
                hotUp.loadHotRemain(liveModel);
                FloatingDispatcher.getInstance().addView(2, hotUp, false);
            }
        }

        // Returning false lets the touch go on to the views below; each ACTION_DOWN only tells the
        // pendant panel to refresh.
        getActivity().findViewById(R.id.click_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        getChatHandler(RoomPendantPanel.class).onLinkStateChanged();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        topContainer = (RelativeLayout)getActivity().findViewById(R.id.room_view_container_top_rlyt);
        bottomContainer = (RelativeLayout)getActivity().findViewById(R.id.room_view_container_bottom_rlyt);
        // In immersive mode the content draws under the status bar, so both containers get its
        // height as top padding and insets are passed to the chat and bottom containers.
        if (RoomActivityHelper.isImmersive()) {
            topContainer.setPadding(0, statusBarHeight, 0, 0);
            bottomContainer.setPadding(0, statusBarHeight, 0, 0);
            bottomContainer.setFitsSystemWindows(true);
            chatContainer.setFitsSystemWindows(true);
            ViewInsetsHelper.applyInsets(roomView, chatContainer, bottomContainer);
        }
        //获取房间菜单
        if (liveModel != null) {
            // The plugin list comes back through roomPluginCallback, which stores it in
            // roomPluginModel for the tools tab and checks it for the music plugin.
            RoomPluginCtrl.getRoomPlugins(roomPluginCallback, liveModel.live_type).b(new DefaultSubscriber(
                    "CreateRoomFragment getRoomPlugins()"));
        }
        //获取个人标签
        if (liveModel != null && liveModel.creator != null) {
            // The creator's label comes back through beautifulCallback and is used later by the
            // share dialog.
            BeautifulApi.getUserBeautifulMark(beautifulCallback, liveModel.creator.id).subscribe();
        }
        // initFunctionalViews must come before setupBottomTabs, because the tab list holds the
        // views it creates; setupBeauty needs the videoManager assigned above.
        startPeriodicTask();
        initFunctionalViews();
        setupBottomTabs();
        setupBeauty();
        getChatHandler(RoomSpinePanel.class).bindSpineWithModel(videoManager, this.liveModel);
        hideToolRedDot();
        // The countdown is added 500 ms later rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCountDown();
            }
        }, 500);
        // Runs last; it only writes the cached portrait file that applyVoiceState pushes while
        // muted.
        savePortraitIfChanged();
    }

    /**
     * Keeps a cropped copy of the creator portrait at the image directory's portrait.png, and
     * skips the work when the saved portrait URL matches and the file already exists.
     */
    private void savePortraitIfChanged() {
        String path = FileDirs.getImageDir() + "portrait.png";

        if (liveModel != null && liveModel.creator != null && !TextUtils.isEmpty(liveModel.creator.portrait)) {
            if (PreferenceStore.of("sp_creator_head_picture", "").get().equals(liveModel.creator.portrait) && new File(path).exists()) {
                return;
            }
            // The bitmap is loaded through the image cache; a null bitmap from a failed load
            // leaves the cached file as it was.
            BitmapLoader.loadBitmap(FileDirs.getImageCacheDir(), liveModel.creator.portrait, bitmap -> {
                if (bitmap == null) {
                    return;
                }
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                RxExecutors.Io.execute(() -> {

                    // The URL is stored before the crop is saved, but the early return also needs
                    // the file to exist, so a failed save is tried again on the next call.
                    PreferenceStore.of("sp_creator_head_picture", "").set(liveModel.creator.portrait);

                    // Keeps a centered vertical strip at full height: for a 720-pixel-wide
                    // portrait the strip starts at x = 157 and is 405 wide, leaving 157 and 158
                    // pixels off the two sides.
                    Bitmap cb =
                            Bitmap.createBitmap(bitmap, (int)(w * 0.21875f),
                                    0, (int)(w * 0.5625f), h, null, true);

                    BitmapUtil2.saveBitmap(path, cb);
                });
            });
        }
    }

    /**
     * If "beauty_effect_level" is missing, the default -1 turns beauty off; any stored value of 0
     * or more turns it on, and the toggle button stores 1 or -1.
     */
    private void setupBeauty() {
        int ret = PreferenceManager.getInstance().getInt("beauty_effect_level", -1);
        beautyEnabled = ret >= 0;
        videoManager.enableBeauty(beautyEnabled);
        BeautyManager beautyManager = videoManager.getBeautyManager();
        if (beautyManager != null) {
            beautyManager.resetPanel();
        }
    }

    /**
     * The same functionalClickListener is given to the operation bar and to the tools tab, so both
     * route through one id switch.
     */
    private void initFunctionalViews() {
        //独立出来的操作按钮控件
        getChatHandler(CreatorRoomPanel.class).getOperView().setOnOperBtnClickListener(functionalClickListener);
        //功能菜单
        functionalCenterView = new SocialFunctionalCenterItemView(getContext(), functionalClickListener, pageIndex);
        // Lives with a non-zero ptype also show the game mute item in the tools tab.
        if (liveModel != null && liveModel.ptype != 0) {
            functionalCenterView.setGameMuteShow();
        }
        //聊天列表
        chatItemView = new ChatItemView(getContext());
        //私聊
        chatItemView.getRoomChatterView2().setPrivateChatListener(chatView);
        chatItemView.setRoomChatterItemClickListener(this);
        chatItemView.bindLiveModel(this.liveModel);
        //礼物列表
        giftItemView = new GiftItemView(getContext(), this.liveModel);
    }

    //设置底部Tab
    private void setupBottomTabs() {
        List<BaseItemView> tabs = new ArrayList<>();
        final List<Integer> drawables = new ArrayList<>();
        drawables.add(R.drawable.creator_room_bottom_icon_gift);
        drawables.add(R.drawable.creator_room_bottom_icon_chat);
        drawables.add(R.drawable.creator_room_bottom_icon_tool);
        tabs.add(giftItemView);
        tabs.add(chatItemView);
        tabs.add(functionalCenterView);
        ItemPagerAdapter pagerAdapter = new ItemPagerAdapter(tabs);

        //设置Adapter/启动索引/顶部区域/底部区域
        getChatHandler(CreatorRoomPanel.class).setupBottomPager(pagerAdapter, 2, 1, toolHeight, chatHeight);
        // Posted so that the chat list's empty width is read after layout, when it is measured.
        chatItemView.post(new Runnable() {
            @Override
            public void run() {
                getChatHandler(CreatorRoomPanel.class).setRightAreaPx(chatItemView.getEmptyWidth());
            }
        });
        getChatHandler(CreatorRoomPanel.class).getOperView().setViewPagerAndIcons(
                getChatHandler(CreatorRoomPanel.class).getViewPager(), drawables);
        getChatHandler(CreatorRoomPanel.class).setOnPageChangeListener(bottomTabsListener);
        //ViewPager正在拖拽时，监听事件
        getChatHandler(CreatorRoomPanel.class).getViewPager().setTouchListener(new
                                                                                                    PartViewPager.TouchListener() {
                                                                                                        @Override
                                                                                                        public void onTouchDown() {
                                                                                                            // Touching the pager while the chat input is open
                                                                                                            // closes the keyboard, the chat view and its popups
                                                                                                            // before the drag goes on.
                                                                                                            if (chatVisible) {
                                                                                                                hideSoftKeyboard(activity, roomView.getWindowToken());
                                                                                                                hideChatView();
                                                                                                                chatView.closePopups();
                                                                                                                chatVisible = false;
                                                                                                            }
                                                                                                        }
                                                                                                    });

        // The tools tab red dot appears only when the record guide is not due and the operation
        // tab is showing.
        if (!LiveClickStateManager.getInstance().shouldShowRecordGuide() && getChatHandler(CreatorRoomPanel.class).isOperTabShown()) {
            getChatHandler(CreatorRoomPanel.class).getOperView().tabBar.getItemView(2).showRedDot();
        }
    }

    /**
     * Runs LiveTimerTask at once and then every 5000 ms on the computation scheduler; the task
     * posts its UI work to the handler instead of doing it on that thread.
     */
    private void startPeriodicTask() {
        scheduledSubscription = RxExecutors.Computation.schedulePeriodically(new LiveTimerTask(), 0, 5000,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Measures seconds since startTimeSeconds. For example, with a start of 1000, a tick at 1035
     * is 35 seconds in, above 30, so a push retry is posted and the start becomes 1035; the close
     * check needs more than 300 seconds since that start.
     */
    private class LiveTimerTask implements Runnable {

        @Override
        public void run() {
            if (startTimeSeconds > 0) {
                long currentTime = System.currentTimeMillis() / 1000;
                if (currentTime - startTimeSeconds > 60 * 5) { //超过五分钟，关闭直播间
                    // Removing before posting keeps at most one copy of each runnable waiting in
                    // the handler.
                    handler.removeCallbacks(closeRoomRunnable);
                    handler.post(closeRoomRunnable);
                }
                if (currentTime - startTimeSeconds > 30) { //超过三十秒，重新推流并重置计时
                    handler.removeCallbacks(linkRetryRunnable);
                    handler.post(linkRetryRunnable);
                    startTimeSeconds = currentTime;
                }
            }
        }
    }

    /**
     * In link mode (non-zero ptype with a link address) the link stream is reconnected with its
     * slt; otherwise the ordinary push is restarted. A 600 or 601 reply to the reconnect ends the
     * live through stopLiveCallback.
     */
    private Runnable linkRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (liveModel.ptype != 0 && liveModel.link_info != null &&
                    !TextUtils.isEmpty(liveModel.link_info.adr)) {
                LiveNetManager.reconnectLinkStream(stopLiveCallback, getLiveId(),
                        liveModel.link_info.slt).e();
            } else {
                retryPushStream();
            }
        }
    };

    /**
     * Shows at most one countdown at a time, centered in roomView, and removes it 5000 ms later;
     * it is reached from enterRoom and from CountDownEvent, both after a 500 ms delay.
     */
    private synchronized void showCountDown() {
        if (countDownView == null) {
            countDownShowing = true;
            countDownView = new RoomCountDownView(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            roomView.addView(countDownView, lp);
            countDownView.startCountDown();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    roomView.removeView(countDownView);
                    countDownView = null;
                    countDownShowing = false;
                }
            }, 5000);
        }
    }

    /**
     * When no linked users remain, the accompany view is hidden and the pendant panel refreshes
     * its status.
     */
    @Override
    public void onLinkedUsersEmpty() {
        getChatHandler(RoomPendantPanel.class).setAccompanyVisible(View.GONE);
        getChatHandler(RoomPendantPanel.class).onRoomStatusChanged();
    }

    /**
     * Reply handler for retryPushStream; only error code 600 does anything, ending the live with
     * reason 3.
     */
    private HttpCallback<HttpResponse2<BaseModel>> stopCallback = new
            HttpCallback<HttpResponse2<BaseModel>>() {
                @Override
                public void onSuccess(HttpResponse2<BaseModel> response) {

                }

                @Override
                public void onFail(int code, String data) {
                    if (code == 600) {
                        showLiveFinish(3);
                    }
                }
            };

    /**
     * Posted by LiveTimerTask; ends the live with reason 1.
     */
    private Runnable closeRoomRunnable = new Runnable() {
        @Override
        public void run() {
            showLiveFinish(1);
        }
    };

    /**
     * Dispatches on the clicked view's id; some branches compare it with drawable resource ids, so
     * tools-tab items must use their drawable id as view id and carry their Integer position as
     * the tag, which the casts read for old_pos.
     */
    private View.OnClickListener functionalClickListener = new View.OnClickListener() {
        private int old_pos = 0;

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_live_end_share || id == R.drawable.creator_functional_center_share_selector) {//分享
                // isFastClick drops a second tap that comes too soon, so only one share dialog
                // opens.
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                if (liveModel != null) {
                    selectChatTab();
                    old_pos = (Integer)v.getTag();
                    functionalCenterView.setRedPoint(old_pos, false);
                    // Private lives share as "secret" and the rest as "pub"; userLabel may still
                    // be null if the label request has not answered.
                    DMGT.showShareDialog(activity, liveModel, 0, isPrivateLive() ? "secret" : "pub", userLabel, pageIndex);
                } else {
                    ToastUtils.show(AppContext.getApplication().
                            getString(R.string.inke_share_error));
                }
            } else if (id == R.drawable.creator_functional_center_camera_selector) {//前后置摄像头
                if (videoManager != null) {
                    // After the camera switch the beauty manager is told about it, so its effect
                    // can follow the new camera.
                    CameraSwitcher.switchCamera(getActivity(), videoManager);
                    BeautyManager beautyManager = videoManager.getBeautyManager();
                    if (beautyManager != null) {
                        beautyManager.onCameraSwitched(1);
                    }
                    old_pos = (Integer)v.getTag();
                    functionalCenterView.setRedPoint(old_pos, false);
                }
            } else if (id == R.drawable.creator_functional_center_beauty_selector) {//美颜
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                // With beautyState 1 the full beauty panel opens, anchored at the tools tab item;
                // any other state turns plain beauty on or off and stores the choice.
                if (ShortVideoRecordManager.getInstance().beautyState == 1) {//是可用
                    if (videoManager != null && activity != null) {
                        selectChatTab(); //切到聊天tab
                        getChatHandler(CreatorRoomPanel.class).getOperView().operAnchor.getLocationOnScreen(viewLocation);
                        String liveId = (liveModel == null) ? "" : liveModel.id;
                        BeautyManager beautyManager = videoManager.getBeautyManager();
                        if (beautyManager != null) {
                            beautyManager.showBeautyPanel(0, getActivity(),
                                    getChatHandler(CreatorRoomPanel.class).getOperView().tabBar.getItemView(2),
                                    liveId, true, 0, 0, 0);
                        }

                    }
                } else {
                    if (videoManager != null) {
                        beautyEnabled = !beautyEnabled;
                        videoManager.enableBeauty(beautyEnabled);
                        old_pos = (Integer)v.getTag();
                        functionalCenterView.setRedPoint(old_pos, false);
                        functionalCenterView.updateItemState(old_pos, beautyEnabled,
                                AppContext.getString(beautyEnabled ? R.string.live_beautiful_face_off :
                                        R.string.live_beautiful_face_on));
                        // Storing 1 or -1 makes setupBeauty restore the same on or off state on
                        // the next broadcast.
                        PreferenceManager.getInstance().putInt("beauty_effect_level", beautyEnabled ? 1 : -1);
                        PreferenceManager.getInstance().apply();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFromGuide()) {
                                    selectChatTab();
                                }
                            }
                        }, 500);
                    }
                }
            } else if (id == R.drawable.creator_functional_center_sing_selector) {//背景音乐
                // Background music and the music window are not used together, so an open music
                // window is closed, with a toast, before the music screen opens.
                closeMusicWindow();
                selectChatTab(); //切到聊天tab
                old_pos = (Integer)v.getTag();
                functionalCenterView.setRedPoint(old_pos, false);
                DMGT.openBackgroundMusic(activity);
            } else if (id == R.drawable.selector_creator_functional_center_voice) {//声音开关
                if (videoManager != null) {
                    // Flips the voice flag, then applyVoiceState switches between pushing the
                    // picture and pushing live video, and the tools item shows the new state.
                    voiceEnabled = !voiceEnabled;
                    old_pos = (Integer)v.getTag();
                    applyVoiceState();
                    if (voiceEnabled) {
                        functionalCenterView.showVoiceOn();
                    } else {
                        functionalCenterView.showVoiceOff();
                    }
                }
            } else if (id == R.drawable.zz) {
                selectChatTab(); //切到聊天tab
                showLetterInput();
            } else if (id == R.id.img_chat) {//聊天
                selectChatTab(); //切到聊天tab
                showChatInput();
            } else if (id == R.drawable.creator_functional_center_sound_console_selector) {//声音调试台
                selectChatTab();
                AudioSettings audioSettings = new AudioSettings(videoManager);
                RoomNewEqDialog dialog = new RoomNewEqDialog(activity, videoManager, audioSettings);
                dialog.show();
            } else if (id == R.id.img_shutdown) {
                // Fast repeat taps are dropped so only one exit confirmation appears.
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                requestExit(); //关闭直播间
            }

        }
    };

    /**
     * When muted, voice polling starts and the cached portrait.png is pushed as a still picture,
     * decoded from R.drawable.zz first if the file is missing, and stream state 1 is sent; when
     * unmuted, polling stops, the picture is dropped and state 2 is sent. liveModel must not be
     * null here.
     */
    private void applyVoiceState() {
        if (videoManager == null) return;
        final int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (!voiceEnabled) { //静音
            startVoiceDetect();

            String path = FileDirs.getImageDir() + "portrait.png";
            File f = new File(path);
            if (!f.exists()) {
                Bitmap b = BitmapUtil2.decodeResource(activity, R.drawable.zz);
                BitmapUtil2.saveBitmap(path, b);
            }
            videoManager.setSendPicture(true, path, null);
            LinkRequestSender.sendStreamState(liveModel.id, uid, 1);
        } else {
            stopVoiceDetect();

            videoManager.setSendPicture(false, null, null);
            LinkRequestSender.sendStreamState(liveModel.id, uid, 2);
        }
    }

    /**
     * Mode 4 input: keyboard animations are prepared once, when shouldLoad is still null, and the
     * operation bar is hidden; unlike showChatInput it does not raise the keyboard.
     */
    private void showLetterInput() {
        if (shouldLoad == null) {
            prepareKeyboardAnimations();
        }
        chatView.setInputMode(4);
        getChatHandler(CreatorRoomPanel.class).getOperView().setVisibility(View.GONE);
        showChatView();
        chatView.showInput();
    }

    /**
     * Index 1 is the chat tab in the order built by setupBottomTabs.
     */
    public void selectChatTab() {
        getChatHandler(CreatorRoomPanel.class).setCurrentItem(1);//切到聊天tab
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_social_room;
    }

    /**
     * Builds the finish screen with reason -1 only if none exists yet, so a later end signal does
     * not stack a second one.
     */
    @Override
    public void onLiveEnded() {
        super.onLiveEnded();
        if (liveFinishView2 == null) {//没有显示推流结束界面
            showLiveFinish(-1);
        }
    }

    /**
     * Same guard as onLiveEnded, but passes on the code it receives as the close reason.
     */
    @Override
    public void onLiveEndedWithCode(int code) {
        super.onLiveEnded();
        if (liveFinishView2 == null) {//没有显示推流结束界面
            showLiveFinish(code);
        }
    }

    /**
     * Returns an empty string when there is no model, so request and log calls still get a
     * non-null id.
     */
    @Override
    public String getLiveId() {
        return liveModel != null ? liveModel.id : "";
    }

    //手动弹出聊天输入框
    @Override
    public void showChatInput() {
        if (shouldLoad == null) {
            prepareKeyboardAnimations();
        }
        chatView.setInputMode(1);
        getChatHandler(CreatorRoomPanel.class).getOperView().setVisibility(View.GONE);
        showChatView();
        chatView.showInput();
        chatView.showKeyboard();
    }

    @Override
    protected void showChatView() {
        super.showChatView();
        selectChatTab();
    }

    @Override
    protected void onPostExitDialog(LiveModel liveModel) {
    }

    /**
     * Called from onActivityCreated; checking isRegistered first means a repeated call registers
     * the fragment only once for the onEventMainThread handlers.
     */
    @Override
    protected void onRoomShown() {
        super.onRoomShown();
        getChatHandler(CreatorRoomPanel.class).isRecordScreenEnabled();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRoomHidden() {
        super.onRoomHidden();
        getChatHandler(CreatorRoomPanel.class).onRoomHidden();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //显示离开直播间对话框
    @Override
    protected void requestExit() {
        showExitConfirmDialog(false);
    }

    /**
     * Confirm dismisses the dialog and ends the live through exitRoom2; cancel only dismisses it.
     * Without an activity nothing is shown.
     */
    private void showExitConfirmDialog(boolean isFromBack) {
        if (getActivity() == null) {
            return;
        }
        final String msg = AppContext.getString(R.string.room_live_tip_quit);
        final CreatorRoomSpecialTwoButtonDialog inkeDialogTwoButton = CreatorRoomSpecialTwoButtonDialog.create(getActivity());
        inkeDialogTwoButton.hideTitle();
        inkeDialogTwoButton.setContentTextColor(getContext().getResources().getColor(R.color.inke_color_72));
        inkeDialogTwoButton.setRightBtnTextColor(getContext().getResources().getColor(R.color.inke_color_1));
        inkeDialogTwoButton.setLeftBtnTextColor(getContext().getResources().getColor(R.color.inke_color_1));
        inkeDialogTwoButton.setContentTextSize(15);
        inkeDialogTwoButton.setContent(msg);
        inkeDialogTwoButton.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialogTwoButton) {
                dialogTwoButton.dismiss();
                exitRoom2();
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialogTwoButton) {
                dialogTwoButton.dismiss();
            }
        });
        inkeDialogTwoButton.setFromBackToShow(isFromBack);
        inkeDialogTwoButton.show();
    }

    /**
     * A host-confirmed exit: the finish screen with reason 0, then the spine animation stops.
     */
    public void exitRoom2() {
        showLiveFinish(0);
        getChatHandler(RoomSpinePanel.class).stopSpine();
    }

    /**
     * Every path that ends the live comes here: 0 from confirmed exit, 1 from the timer, 3 and 4
     * from failed push retries, -1 or a passed code from end signals. All reasons except 2 are
     * logged, then the stream stops and the finish view replaces the room.
     */
    protected void showLiveFinish(int reason) {
        if (reason != 2) {
            TrackLiveStreamCloseError closeError = new TrackLiveStreamCloseError();
            if (liveModel != null) {
                closeError.live_id = liveModel.id;
            }
            closeError.type = String.valueOf(reason);
            RoomTracker.track(closeError);
        }
        // Logging happens before this check, so a detached fragment still reports the close reason
        // but does no UI work.
        if (getActivity() == null) {
            return;
        }

        FloatingDispatcher.getInstance().clear();
        hideSoftKeyboard(activity, roomView.getWindowToken());

        // stopRequested keeps the statistics request to one call even if showLiveFinish runs more
        // than once.
        if (!stopRequested) {
            LiveNetManager.getLiveStatistic(statisticCallback, getLiveId()).subscribe();
            stopRequested = true;
        }
        if (videoManager != null) {
            BeautyManager beautyManager = videoManager.getBeautyManager();
            if (beautyManager != null) {
                beautyManager.resetPanel();
            }
        }

        // Stops pushing, tells the server and cancels the timer before the finish view is built.
        stopLiveStreaming();

        // These two events ask other parts of the app to close their room and web dialogs so they
        // do not sit above the finish screen.
        ServiceLocator.getInstance().postEvent("event_clearroom_dialog", new Object[0]);
        ServiceLocator.getInstance().postEvent("WEB_VIEW_DIALOG_CLOSE", new Object[0]);
        getChatHandler(RoomNoticePanel.class).runPendingTasks();
        liveFinishView2 = new LiveFinishHostView(activity, false);
        liveFinishView2.setupLive(this.getLiveId(), this, startTimeMillis);
        liveFinishView2.setLiveStartTime(startTimeMillis);
        liveFinishView2.stopRecordOnExit();
        liveFinishView2.setActivity(getActivity());
        // The finish screen's message box reuses chatView in mode 3, attached to chatContainer;
        // sent text goes to liveFinishView2.sendMsgToUsers, and closing clears the send callback
        // and hides the container.
        liveFinishView2.setCallBack(new LiveFinishHostView.Callback2() {
            @Override
            public void openChatInput(String liveBack) {
                //打开编辑框
                chatView.setInputMode(3);
                attachChatView(chatContainer, chatView.getId());
                chatView.setSendCallBack(message -> sendMessage(message));
                EditText editText = (EditText)chatView.findViewById(R.id.finish_edittext_chat);
                if (editText != null) {
                    editText.setHint(liveBack);
                }
                chatView.showInput();
            }

            private void sendMessage(String message) {
                liveFinishView2.sendMsgToUsers(message);
            }

            @Override
            public void closeChatInput() {
                chatView.setSendCallBack(null);
                chatView.hideInput();
                chatContainer.setVisibility(View.GONE);
            }

            @Override
            public boolean isChatInputVisible() {
                return chatView.getVisibility() == View.VISIBLE;
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        getChatHandler(CreatorRoomPanel.class).addFinishView(liveFinishView2, layoutParams);
        hideChatView2(roomView);
        // The camera preview is stopped once the finish view is in place.
        if (videoManager.getCamera() != null) {
            videoManager.getCamera().stopPreview();
        }
        getChatHandler(LinkHostPanel.class).release();
        dismissAdsDialog();
    }

    //关闭广告对话框
    private void dismissAdsDialog() {
        hideKeyboard2();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("LiveAdsDialogFragment");
        if (fragment != null) {
            LiveAdsDialogFragment frag =
                    (LiveAdsDialogFragment)fragment;
            frag.closeDialog();
        }
    }

    //停止直播
    private void stopLiveStreaming() {
        leaving = true;
        if (scheduledSubscription != null) {
            scheduledSubscription.unsubscribe();
        }
        if (videoManager != null && videoManager.isSending()) {
            videoManager.stopSend();
        }
        LiveNetManager.stopLive(stopLiveStreamCallback, String.valueOf(getLiveId())).subscribe();
        handler.removeCallbacks(liveStatusPollRunnable);
        getChatHandler(CommercialPanel.class).onLiveStop();
    }

    /**
     * Asks the server to restart the push using the stream type, resolution, bitrate, frame rate
     * and codec from DebugLiveConfig; the reply goes to stopCallback.
     */
    private void retryPushStream() {
        LiveNetManager.restartStream(stopCallback, getLiveId(),
                DebugLiveConfig.getInstance().getStreamType(), DebugLiveConfig.getInstance().getResolution(), DebugLiveConfig.getInstance().getBitrate(),
                DebugLiveConfig.getInstance().getFrameRate(), DebugLiveConfig.getInstance().getCodec()).e();
    }

    @Override
    protected void setLiveInfo(LiveModel liveModel) {
        getChatHandler(CreatorRoomPanel.class).getOperView().setData(liveModel);
        super.setLiveInfo(liveModel);
    }

    /**
     * Following the EventBus onEventMainThread convention, these run on the main thread; a
     * broadcast holder opens the mode 4 input on the chat tab.
     */
    public void onEventMainThread(BroadcastModelHolder holder) {
        if (holder == null) {
            return;
        }
        selectChatTab();
        showLetterInput();
    }


    /**
     * Shows the countdown again 500 ms after the event; showCountDown ignores it while one is
     * already showing.
     */
    public void onEventMainThread(CountDownEvent event) {
        if (event == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCountDown();
            }
        }, 500);
    }

    /**
     * Cancels any earlier poll, then every 500 ms, starting at once, reads the voice power on the
     * main thread and marks the host's voice active when it is above 0; ticks the main thread
     * cannot keep up with are dropped.
     */
    private void startVoiceDetect() {
        if (voiceSubscription != null && !voiceSubscription.isUnsubscribed()) {
            voiceSubscription.unsubscribe();
        }
        voiceSubscription = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.fillInStackTrace() != null) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        Long time = (Long)o;
                        if (videoManager != null) {
                            if (videoManager.getVoicePower() > 0) {
                                getChatHandler(LinkHostPanel.class).setVoiceActive(true);
                            } else {
                                getChatHandler(LinkHostPanel.class).setVoiceActive(false);
                            }
                        }

                    }
                });
    }

    /**
     * Stopping when the poll is already stopped or was never started does nothing.
     */
    private void stopVoiceDetect() {
        if (voiceSubscription != null && !voiceSubscription.isUnsubscribed()) {
            voiceSubscription.unsubscribe();
        }
    }

    /**
     * Any throwable from switching tabs is logged, so the event handler never throws back into
     * EventBus.
     */
    public void onEventMainThread(RoomHaveFunEvent event) {
        try {
            selectChatTab();
        } catch (Throwable ex) {
            IKLog.errorWithThrowable(ex, "");
        }
    }

    /**
     * Logs the live end with duration in seconds and viewer count; for example a start at
     * 1,000,000 ms and a reply at 1,600,000 ms gives 600 seconds.
     */
    private HttpCallback<HttpResponse2<LiveStatisticModel>> statisticCallback = new
            HttpCallback<HttpResponse2<LiveStatisticModel>>() {
                @Override
                public void onSuccess(HttpResponse2<LiveStatisticModel> data) {
                    LiveStatisticModel model = data.getResultEntity();
                    if (model == null) {
                        return;
                    }
                    LiveTrackLogger.trackLiveEnd(getLiveId(), (System.currentTimeMillis() - startTimeMillis) / 1000, model.viewd_num);
                }

                @Override
                public void onFail(int code, String msg) {

                }
            };

    /**
     * The selected tab height becomes the chat list's maximum height and the shared chatHeight,
     * and the pager's top area is set to toolHeight minus it. The commercial panel is shifted by
     * tab height plus operation bar height, for example 300 + 120 = 420.
     */
    @Override
    protected void onTabSelected(int tabHeight) {
        if (chatItemView != null) {
            chatItemView.setChatMaxHeight(tabHeight);
            chatHeight = tabHeight;
            getChatHandler(CreatorRoomPanel.class).getViewPager().setTopArea(toolHeight - chatHeight);
        }
        if (getChatHandler(CreatorRoomPanel.class).getOperHeight() != 0) {
            getChatHandler(CommercialPanel.class).applyOffset(tabHeight +
                    getChatHandler(CreatorRoomPanel.class).getOperHeight());
        } else {
            // A zero height means the operation bar has not been laid out yet, so the offset waits
            // for one global layout and the listener removes itself after its first call.
            getChatHandler(CreatorRoomPanel.class).getOperView().getViewTreeObserver().addOnGlobalLayoutListener(new
                    ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            getChatHandler(CreatorRoomPanel.class).getOperView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            getChatHandler(CommercialPanel.class).applyOffset(tabHeight +
                                    getChatHandler(CreatorRoomPanel.class).getOperHeight());
                        }
                    });
        }
        getChatHandler(RoomPendantPanel.class).updateChatHeight();
    }

    private boolean isFromGuide() {
        return false;
    }

    @Override
    public View getGiftAnchorView() {
        return null;
    }

    @Override
    public void onHostStreamChanged(String opt) {

    }

    /**
     * Does nothing without an open music window; otherwise stops playback if the player state is
     * 1, destroys the window, resets the operation mode to 0 and shows a toast.
     */
    private void closeMusicWindow() {
        if (popupDialog == null) {
            return;
        }
        stopMusicIfPlaying();
        popupDialog.destroy();
        popupDialog = null;
        getChatHandler(CreatorRoomPanel.class).setOperMode(0);
        ToastUtils.show(" 这两个功能不可以同时使用呦~");
    }

    /**
     * The first plugin with attribute 1 sets "HOST_HAS_MUSIC" to true; this code never sets it
     * back to false, so the flag stays on for later broadcasts.
     */
    private void checkMusicPlugin() {
        if (roomPluginModel == null || CollectionUtils.isEmpty(roomPluginModel.plugins)) return;
        for (RoomPluginItemModel plugin : roomPluginModel.plugins) {
            if (plugin.attribute == 1) {
                PreferenceStore.of("HOST_HAS_MUSIC", false).set(true);
                break;
            }
        }
    }

    private void stopMusicIfPlaying() {
        if (popupDialog != null && popupDialog.getPlayerState() == 1) {
            popupDialog.stopPlayback();
        }
    }

    /**
     * The guide needs both the first-launch flag, true by default, and the music flag; the
     * first-launch flag is cleared before the tip is scheduled 5000 ms later, so this code shows
     * it only once.
     */
    private void maybeShowMusicGuide() {
        PreferenceStore.BooleanPreference firstLaunch = PreferenceStore.of("HOST_CREATE_ROOM_FIRST", true);
        PreferenceStore.BooleanPreference hasMusic = PreferenceStore.of("HOST_HAS_MUSIC", false);

        if (firstLaunch.get() && hasMusic.get()) {
            firstLaunch.set(false);
            handler.postDelayed(() -> showMusicGuide(), 5000);
        }
    }

    /**
     * Ignored when the fragment is detached or the reply has no entity; otherwise the plugins are
     * kept for the tools tab and checked for music.
     */
    private HttpCallback<HttpResponse2<RoomPluginModel>> roomPluginCallback = new
            HttpCallback<HttpResponse2<RoomPluginModel>>() {
                @Override
                public void onSuccess(HttpResponse2<RoomPluginModel> data) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (data == null || data.getResultEntity() == null) {
                        return;
                    }
                    roomPluginModel = data.getResultEntity();
                    checkMusicPlugin();
                    maybeShowMusicGuide();
                }

                @Override
                public void onFail(int code, String msg) {
                }
            };

    /**
     * The tip is anchored at the tools tab item, stays for 4000 ms, and is skipped when that item
     * is not visible.
     */
    private void showMusicGuide() {
        if (getActivity() == null) {
            return;
        }
        if (getChatHandler(CreatorRoomPanel.class).getOperView().tabBar.getItemView(2).getVisibility() == View.VISIBLE) {
            DialogHelper.showTip(getActivity(), getChatHandler(CreatorRoomPanel.class).getOperView().tabBar.getItemView(2),
                    "新增背景音乐功能", 4000, true, PopupTip.DEFAULT_STYLE);
        }
    }

    /**
     * retryCount lives in this runnable and is not reset here, so over the fragment's life it
     * calls startLive again at most three times, one second apart; after that it only removes
     * itself.
     */
    private Runnable liveStatusPollRunnable = new Runnable() {
        private int retryCount = 0;

        @Override
        public void run() {
            if (retryCount >= 3) {
                handler.removeCallbacks(liveStatusPollRunnable);
                return;
            }
            retryCount++;
            startLive();
            handler.postDelayed(liveStatusPollRunnable, 1000);
        }
    };

    /**
     * An empty reply or a failure schedules a retry after 1000 ms; a reply with content cancels
     * the polling, and in game lives (non-zero ptype) audio is muted unless "SHOW_GAME_AUDIO_MUTE"
     * is set.
     */
    private final HttpCallback<HttpResponse2<BaseModel>> startLiveCallback = new
            HttpCallback<HttpResponse2<BaseModel>>() {
                @Override
                public void onSuccess(HttpResponse2<BaseModel> data) {
                    if (data.getResultEntity() == null) {
                        handler.postDelayed(liveStatusPollRunnable, 1000);
                        return;
                    }
                    handler.removeCallbacks(liveStatusPollRunnable);
                    if (liveModel != null && liveModel.ptype != 0
                            && !PreferenceManager.getInstance().getBoolean("SHOW_GAME_AUDIO_MUTE", false)) {
                        videoManager.setAudioMute(true);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    handler.postDelayed(liveStatusPollRunnable, 1000);
                }
            };

    /**
     * LiveNetManager may return null instead of an observable, and then no request goes out.
     */
    private void startLive() {
        Observable observable =
                LiveNetManager.startLive(startLiveCallback, String.valueOf(this.getLiveId()), this.liveModel, this.positionSwitch, false, true);
        if (observable != null) {
            observable.subscribe(new DefaultSubscriber("SocialCreateRoomFragment.startLive()"));
        }
    }

    /**
     * A link address in link mode, otherwise the ordinary publish address; liveModel must not be
     * null.
     */
    private String getPublishAddress() {
        if (liveModel.ptype != 0 && liveModel.link_info != null &&
                !TextUtils.isEmpty(liveModel.link_info.adr)) {
            return liveModel.link_info.adr;
        } else {
            return liveModel.publish_addr;
        }
    }

    /**
     * An optimal value of 0 counts as optimal, and that choice goes to both startSend and
     * RoomManager.
     */
    private boolean isOptimalLive() {
        return liveModel.optimal == 0;
    }

    public void hideToolRedDot() {
        if (getChatHandler(CreatorRoomPanel.class).getOperView().tabBar != null) {
            getChatHandler(CreatorRoomPanel.class).getOperView().tabBar.getItemView(2).hideRedDot();
        }
    }

    @Override
    public PackerCallback getPackerCallback() {
        return null;
    }

    @Override
    public IGiftWallCallBack getGiftWallCallBack() {
        return null;
    }

    @Override
    public GiftWallFactoryCallback getGiftWallFactoryCallback() {
        return null;
    }

    /**
     * This fragment always plays the host role, so it reports "liver".
     */
    @Override
    public String getRoomRole() {
        return "liver";
    }

    /**
     * Reply handler for the link-stream reconnect; codes 600 and 601 end the live with reason 4.
     */
    private HttpCallback<HttpResponse2<BaseModel>> stopLiveCallback = new
            HttpCallback<HttpResponse2<BaseModel>>() {
                @Override
                public void onSuccess(HttpResponse2<BaseModel> resp) {
                }

                @Override
                public void onFail(int code, String msg) {
                    if (code == 601 || code == 600) {
                        showLiveFinish(4);
                    }
                }
            };

    /**
     * pub_stat 0 means private; with no model the live counts as public.
     */
    private boolean isPrivateLive() {
        if (liveModel == null) return false;
        return liveModel.pub_stat == 0;
    }

    /**
     * Only stores the label; an empty reply leaves userLabel as it was.
     */
    private HttpCallback<HttpResponse2<UserBeautifulModel>> beautifulCallback = new
            HttpCallback<HttpResponse2<UserBeautifulModel>>() {
                @Override
                public void onSuccess(HttpResponse2<UserBeautifulModel> data) {
                    UserBeautifulModel model = data.getResultEntity();
                    if (model == null) {
                        return;
                    }
                    userLabel = model.label;
                }

                @Override
                public void onFail(int code, String msg) {
                }
            };

    @Override
    protected void hideChatView() {
        if (!leaving) {
            getChatHandler(CreatorRoomPanel.class).getOperView().setVisibility(View.VISIBLE);
        }
        super.hideChatView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands the created view to the chat handlers so their panels can bind their views.
        chatHandlers.onViewBound(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chatHandlers.onCreate(savedInstanceState);
        // Registers for EventBus once the panels have been created.
        onRoomShown();
    }

    @Override
    public void onResume() {
        super.onResume();
        chatHandlers.onResume();
        // The live-time panel timer starts on every resume but is stopped only in onDestroy.
        getChatHandler(LiveTimePanel.class).startTimer();
    }

    /**
     * Teardown order: chat handlers detach, timers and voice polling stop, the link retry is
     * removed and nulled, and the timer subscription ends; then every pending handler callback,
     * including countdown removal and polling, is cleared before EventBus unregisters.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        chatHandlers.onDetach();
        getChatHandler(LiveTimePanel.class).stopTimer();
        if (liveFinishView2 != null) {
            liveFinishView2.release();
        }

        stopVoiceDetect();

        if (linkRetryRunnable != null && handler != null) {
            handler.removeCallbacks(linkRetryRunnable);
            linkRetryRunnable = null;
        }
        if (scheduledSubscription != null) {
            scheduledSubscription.unsubscribe();
        }
        if (getChatHandler(CreatorRoomPanel.class).getOperView() != null
                && getChatHandler(CreatorRoomPanel.class).getOperView().effectView != null) {
            getChatHandler(CreatorRoomPanel.class).getOperView().effectView.release();
        }
        // A null token removes every pending callback and message on this handler, including the
        // start-live poll and the delayed countdown.
        handler.removeCallbacksAndMessages(null);
        onRoomHidden();
        if (chatItemView != null) {
            chatItemView.resetState();
        }
        if (popupDialog != null) {
            popupDialog.destroy();
        }
        if (liveFinishView2 != null) {
            liveFinishView2.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        chatHandlers.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        chatHandlers.onShow();
    }

    @Override
    public void onStop() {
        super.onStop();
        chatHandlers.onHide();
    }

    /**
     * Back press: with the finish screen up the activity closes, with the music window open only
     * that window closes, and otherwise the exit confirmation appears marked as coming from back.
     */
    @Override
    public void showQuitDialog() {
        if (liveFinishView2 != null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
            return;
        }
        showExitConfirmDialog(true);
    }

    @Override
    public void onHostMenuClick() {

    }

    @Override
    public void onRoomRefresh() {

    }

    private HttpCallback<HttpResponse2<BaseModel>> stopLiveStreamCallback = new
            HttpCallback<HttpResponse2<BaseModel>>() {
                @Override
                public void onSuccess(HttpResponse2<BaseModel> baseModelHttpResponse2) {

                }

                @Override
                public void onFail(int code, String msg) {

                }
            };

    //底部Tab切换监听
    private RoomBottomTabs.BottomTabsListener bottomTabsListener = new RoomBottomTabs.BottomTabsListener() {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    getChatHandler(RoomPendantPanel.class).setPendantVisibility(View.GONE);
                    if (getChatHandler(CreatorRoomPanel.class).getOperView().tabBar != null &&
                            getChatHandler(CreatorRoomPanel.class).getOperView().tabBar.
                                    getItemView(0) != null) {
                        getChatHandler(CreatorRoomPanel.class).getOperView().tabBar.
                                getItemView(0).hideRedDot();
                    }
                    getChatHandler(CreatorRoomPanel.class).setTopArea(toolHeight, giftHeight);

                    getChatHandler(CreatorRoomPanel.class).setRightAreaPx(0);
                    if (getChatHandler(CreatorRoomPanel.class).isLyricEnabled()) {
                        getChatHandler(CreatorRoomPanel.class).hideLyric();
                    }
                    break;
                case 1:
                    getChatHandler(RoomPendantPanel.class).setPendantVisibility(View.VISIBLE);

                    getChatHandler(CreatorRoomPanel.class).setTopArea(toolHeight, chatHeight);
                    chatItemView.post(new Runnable() {
                        @Override
                        public void run() {
                            getChatHandler(CreatorRoomPanel.class).setRightAreaPx(chatItemView.getEmptyWidth());
                        }
                    });
                    if (getChatHandler(CreatorRoomPanel.class).isLyricEnabled()) {
                        getChatHandler(CreatorRoomPanel.class).hideLyric();
                    }
                    break;
                case 2:
                    getChatHandler(RoomPendantPanel.class).setPendantVisibility(View.GONE);
                    // A tools list that has not been measured reports 0, so toolHeight is used
                    // instead.
                    float height = functionalCenterView.getRecycleRealHeight() == 0 ? toolHeight : functionalCenterView.getRecycleRealHeight();
                    getChatHandler(CreatorRoomPanel.class).setTopArea(toolHeight, height);
                    getChatHandler(CreatorRoomPanel.class).setRightAreaPx(0);
                    if (getChatHandler(CreatorRoomPanel.class).isLyricEnabled()) {
                        getChatHandler(CreatorRoomPanel.class).showLyric();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // State 0 is ViewPager's idle state; the first time the pager rests on the tools tab,
            // its data is set and it is measured with an unspecified spec so its real height can
            // size the top area.
            if (state == 0) {
                if (initialDataPending && getChatHandler(CreatorRoomPanel.class).getCurrentItem() == 2) { //设置功能菜单Tab数据
                    //测量后获取高度
                    initialDataPending = false;
                    functionalCenterView.setData(videoManager, liveModel, roomPluginModel);
                    functionalCenterView.measure(0, 0);
                    float height = functionalCenterView.getRecycleRealHeight() == 0 ? toolHeight : functionalCenterView.getRecycleRealHeight();
                    getChatHandler(CreatorRoomPanel.class).setTopArea(toolHeight, height);
                    getChatHandler(CreatorRoomPanel.class).setRightAreaPx(0);
                }

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };
}
