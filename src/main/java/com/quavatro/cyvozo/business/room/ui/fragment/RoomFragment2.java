package com.quavatro.cyvozo.business.room.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.link.presentation.main.dialog.LinkPanelListener;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkViewCallback;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomUserPkManager;
import com.quavatro.cyvozo.business.room.ui.dialog.KickPersonDialog;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.AdRedPacketModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.AdsTaskModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.BannerModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.CantJoinRoomSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.DebugRateSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.FreeStarGiftSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.GiftPackageSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.GiftWallSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.GiftWallWebSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.HourLoveSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.InkeNumberWatermark;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.JoinPrivilegeModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.LatentSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.LinkController;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.LiveFinishSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.LiveShopController;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.LiveToastController;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.MultiLinkSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.NetworkTipModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.NoticeController;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.OrientationModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RedPacketDialogModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomHaveFunSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomPendantModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomShareModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomSidebarEnterSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomSubModuleListener;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomUsersModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.ScreenshotShareModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.SecretRoomShareModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.ShareTextFormatter;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.SubModuleManager;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.TaskDialogModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.TrainModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.VideoRecordModule;
import com.quavatro.cyvozo.business.room.ui.view.RoomChatView;
import com.quavatro.cyvozo.business.room.ui.view.RoomOperView;
import com.quavatro.cyvozo.business.room.userlist.RoomUsersView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.meelivevideo.VideoPlayer;

import com.quavatro.cyvozo.business.room.ui.view.ChannelLiveFinishView;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPlayMenuView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video live room: BaseRoomFragment with the room's sub-modules (roomSubModule), the player
 * state handed in by RoomActivity and the flags its channel and sidebar controllers set.
 */
public class RoomFragment2 extends BaseRoomFragment implements ChannelPlayMenuView.RoomCallback, ChannelPlayMenuView.Callback2,
        MultiLinkViewCallback, LinkPanelListener {
    /** Room mode handed to the sub-modules that lay out by mode: 0 is the portrait video room. */
    private static final int ROOM_MODE = 0;

    /** Set by RoomActivity when the viewer has swiped the room's controls away. */
    public boolean screenCleared = false;

    private final List<RoomSubModuleListener> modules = new ArrayList<>();
    private final SubModuleManager subModuleManager;

    private VideoPlayer videoPlayer;
    /** The room's public chat list. */
    private RoomChatterView chatterView;
    private RoomPlayView.ControlLayoutProvider controlProvider;
    private RoomUserPkManager roomPkManager;
    private boolean roomReady = false;
    private boolean channelActive = false;
    private boolean channelRoom = false;
    private boolean giftMode = false;
    private boolean controlsEnabled = true;
    private boolean fullscreen = false;
    private boolean muted = false;
    private boolean paused = false;
    private boolean playerVisible = true;
    private boolean landscape = false;
    private int screenState = 0;
    private long pkCountdown = 0L;

    public RoomFragment2() {
        super();
        modules.addAll(Arrays.asList(
                new HourLoveSubModule(this, ROOM_MODE),
                new RoomUsersModule(this, () -> usersView),
                new RoomShareModule(this),
                new SecretRoomShareModule(this, ROOM_MODE),
                new ShareTextFormatter(this),
                new ScreenshotShareModule(this),
                new VideoRecordModule(this, this::onRecordState),
                new AdsTaskModule(this),
                new AdRedPacketModule(this),
                new RedPacketDialogModule(this),
                new BannerModule(this, ROOM_MODE),
                new CantJoinRoomSubModule(this),
                new DebugRateSubModule(this, ROOM_MODE),
                new FreeStarGiftSubModule(this),
                new GiftPackageSubModule(this),
                new GiftWallSubModule(this),
                new GiftWallWebSubModule(this),
                new InkeNumberWatermark(this),
                new JoinPrivilegeModule(this),
                new LatentSubModule(this, ROOM_MODE),
                new LinkController(this, ROOM_MODE),
                new MultiLinkSubModule(this),
                new LiveFinishSubModule(this),
                new LiveShopController(this, ROOM_MODE),
                new LiveToastController(this, ROOM_MODE),
                new NetworkTipModule(this),
                new NoticeController(this, ROOM_MODE),
                new OrientationModule(this),
                new RoomHaveFunSubModule(this),
                new RoomPendantModule(this, ROOM_MODE),
                new RoomSidebarEnterSubModule(this, ROOM_MODE),
                new TaskDialogModule(this),
                new TrainModule(this, ROOM_MODE)));
        subModuleManager = new SubModuleManager(modules);
    }

    // region lifecycle

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        subModuleManager.dispatchBundle(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews();
        subModuleManager.dispatchViewCreated(view);
        for (RoomSubModuleListener module : modules) {
            module.onViewReady(view);
        }
        registerListeners();
        if (liveModel != null) {
            initRoomInfo();
            enterRoom();
            connectRoom(liveModel.from, false);
            startTrain();
            // the pendants over the video (the floating windows among them); the room has no link entry views
            findSubModule(RoomPendantModule.class).setupPendant(null, null);
            startTime = System.currentTimeMillis();
        }
        roomReady = true;
        subModuleManager.dispatchStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        subModuleManager.dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        subModuleManager.dispatchPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        subModuleManager.dispatchStop();
    }

    @Override
    public void onDestroyView() {
        subModuleManager.dispatchDestroyView();
        unregisterListeners();
        roomReady = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        subModuleManager.dispatchDestroy();
        super.onDestroy();
    }

    /**
     * The room's user train: its presenter, its view and the train's resources.
     */
    private void startTrain() {
        TrainModule train = findSubModule(TrainModule.class);
        train.createTrainController();
        train.startTrain();
    }

    // endregion

    // region BaseRoomFragment

    @Override
    protected void initViews() {
        containerView = (ViewGroup) rootView.findViewById(R.id.room_view);
        chatView = (RoomChatView) rootView.findViewById(R.id.chat_container);
        chatView.setRoomDialog(this);
        if (liveModel != null) {
            chatView.setRoomId(liveModel.id);
        }
        usersView = (RoomUsersView) rootView.findViewById(R.id.users_container);
        if (usersView != null) {
            usersView.setRoomUsersModel(usersState);
            if (liveModel != null) {
                usersView.setData(liveModel.id);
            }
            usersView.setPrivateChatListener(chatView);
        }
        chatterView = (RoomChatterView) rootView.findViewById(R.id.room_chatter_view);
        chatterView.setLiveModel(liveModel);
        messageView = (TextView) rootView.findViewById(R.id.room_message);
        overlayView = rootView.findViewById(R.id.mask_view);
        overlayView.setOnClickListener(this);
        // the bottom bar's buttons come here, as in the social room
        ((RoomOperView) getSpineContainer()).setOnOperBtnClickListener(this);
        layoutListener.addListener(containerView);
    }

    @Override
    protected void bindLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        if (liveModel != null) {
            setSlot(liveModel);
            refreshSameCity(liveModel);
        }
    }

    @Override
    protected boolean canSkipDialog() {
        return panelShown;
    }

    @Override
    protected void onSkipDialog() {
        hidePanel();
    }

    @Override
    protected int getLayoutId3() {
        return R.layout.room_fragment2;
    }

    @Override
    public int getChildVisibleId() {
        return R.id.room_view;
    }

    @Override
    public void onRoomRefresh() {
        if (liveModel != null) {
            initRoomInfo();
        }
    }

    @Override
    public void onRecordStart() {
        setControlsEnabled(false);
    }

    @Override
    public void onRecordStop() {
        setControlsEnabled(true);
    }

    @Override
    public void onRecordReset() {
        setControlsEnabled(true);
    }

    @Override
    public <T extends RoomSubModuleListener> T findSubModule(Class<? extends T> cls) {
        return subModuleManager.getModule(cls);
    }

    /**
     * The room's sub-modules, for the views (broadcasts) that reach them by class.
     */
    public SubModuleManager getSubModuleManager() {
        return subModuleManager;
    }

    // endregion

    /**
     * A tap on the dimmed mask closes the input panel; the bottom bar's more button opens its sheet.
     */
    @Override
    public void onClick(View v) {
        if (v == overlayView && panelShown) {
            hidePanel();
        } else if (v.getId() == R.id.oper_more_btn) {
            ((RoomOperView) getSpineContainer()).setLinkStatus(false);
        }
    }

    // region user card

    /**
     * A user changed on the user card (followed, privileges...): the creator's copy is replaced
     * and handed to the users bar and the room's delegates.
     */
    @Override
    public void onUserChanged(UserModel user) {
        if (user == null || creator == null || creator.id != user.id) {
            return;
        }
        creator = user;
        if (usersView != null) {
            usersView.setCreator(user);
        }
        onUserChanged(creator, ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser());
    }

    // endregion

    // region RoomPlayView

    @Override
    public void onLayoutComplete(int layoutWidth, int layoutHeight, int offsetX, int offsetY, int videoHeight) {
        // A video lower than its area is a landscape stream: the rotate button is offered.
        findSubModule(OrientationModule.class).setOrientationVisible(videoHeight > 0 && videoHeight < layoutHeight);
    }

    @Override
    public String getTitleText() {
        return liveModel != null ? liveModel.name : "";
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public boolean isAdPlaying() {
        return false;
    }

    @Override
    public void leaveRoom() {
        markExited();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onVideoState(int chatterHeight) {
        setChatterSize(chatterHeight);
    }

    /**
     * The chat area's height for the room type.
     */
    @Override
    public void setChatterSize(int formatNumberByTextSize) {
        if (chatView != null && chatView.getLayoutParams() != null) {
            chatView.getLayoutParams().height = formatNumberByTextSize;
            chatView.requestLayout();
        }
    }

    @Override
    public void onShareResult(String message) {
        setRoomName(message);
    }

    @Override
    public void openByType(int type) {
        DMGT.openPageByType(getActivity(), type);
    }

    @Override
    public void resetPlayer() {
        paused = false;
        if (videoPlayer != null) {
            videoPlayer.reset();
        }
    }

    @Override
    public int getPlayState() {
        return screenState;
    }

    @Override
    public boolean isPlaying() {
        return videoPlayer != null && !paused;
    }

    @Override
    public void setScreenState(int state, boolean animation) {
        this.screenState = state;
    }

    @Override
    public boolean isFullscreenMode() {
        return fullscreen;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public void refresh() {
        onRoomRefresh();
    }

    @Override
    public void updateLiveModel(LiveModel liveModel) {
        bindLiveModel(liveModel);
        onRoomRefresh();
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        this.controlsEnabled = enabled;
        if (containerView != null) {
            containerView.setEnabled(enabled);
        }
    }

    @Override
    public void hideControls() {
        if (containerView != null) {
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the room's views before the fragment leaves its page.
     */
    @Override
    public void reset() {
        if (panelShown) {
            hidePanel();
        }
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the room: listeners, delegates and room state are released.
     */
    @Override
    public void destroy() {
        unregisterListeners();
        clearRoomState();
        roomReady = false;
    }

    @Override
    public void setVideoPlayer(VideoPlayer p) {
        this.videoPlayer = p;
    }

    @Override
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    public void setControlListener(RoomPlayView.ControlLayoutProvider p) {
        this.controlProvider = p;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        setMute(muted);
    }

    @Override
    public void setPlayerVisible(boolean b) {
        this.playerVisible = b;
        if (controlProvider != null && controlProvider.getSurfaceLayout() != null) {
            controlProvider.getSurfaceLayout().setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void release() {
        markExited();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void resumePlayback() {
        paused = false;
    }

    @Override
    public RoomUserPkManager getRoomPkManager() {
        return roomPkManager;
    }

    // endregion

    // region RoomActivity, sidebar and channel

    public void setPkCountdown(long playTime) {
        this.pkCountdown = playTime;
    }

    public long getPkCountdown() {
        return pkCountdown;
    }

    public void setScreenCleared(boolean screenCleared) {
        this.screenCleared = screenCleared;
    }

    public void setChannelRoom(boolean channelRoom) {
        this.channelRoom = channelRoom;
    }

    public void setChannelActive(boolean channelActive) {
        this.channelActive = channelActive;
    }

    public void setGiftModeFlag(boolean giftMode) {
        this.giftMode = giftMode;
    }

    public boolean isRoomReady() {
        return roomReady;
    }

    /**
     * True once the sub-modules have been created and started on the room's view.
     */
    public boolean isSubModuleReady() {
        return roomReady && !modules.isEmpty();
    }

    public boolean isInputShowing() {
        return panelShown;
    }

    /**
     * The back key first closes the input panel; it reports whether it did.
     */
    public boolean onBackKeyPressed() {
        if (panelShown) {
            hidePanel();
            return true;
        }
        subModuleManager.dispatchBackPressed();
        return false;
    }

    public void onEnterAnimationComplete() {
        for (RoomSubModuleListener module : modules) {
            module.onFirstShow();
        }
    }

    public void onPageDragStart() {
        if (panelShown) {
            hidePanel();
        }
    }

    public void onLandscapeChanged(boolean landscape) {
        this.landscape = landscape;
        setFullscreen(landscape);
    }

    public void onSidebarOpened() {
        for (RoomSubModuleListener module : modules) {
            module.onHide();
        }
    }

    public void onSidebarClosed() {
        for (RoomSubModuleListener module : modules) {
            module.onFirstShow();
        }
    }

    public void pauseGiftWall() {
        findSubModule(GiftWallSubModule.class).hideGiftWall();
    }

    // The link and multi-link managers report gift target and link changes here; the gift wall
    // follows them.

    @Override
    public void bindView(View giftView) {
        findSubModule(GiftWallSubModule.class).attachGiftWallView(giftView);
    }

    @Override
    public void onLinkStarted() {
        findSubModule(GiftWallSubModule.class).refreshGiftWall();
    }

    /** The gift target was chosen: the wall is refreshed and opened. */
    @Override
    public void onLinkEnded() {
        onLinkStarted();
        findSubModule(GiftWallSubModule.class).showGiftWall();
    }

    @Override
    public void onMicMuted() {
        findSubModule(GiftWallSubModule.class).setGiftWallVisible(true);
    }

    @Override
    public void onClosed() {
        findSubModule(GiftWallSubModule.class).hideGiftWall();
    }

    @Override
    public void onLinkRequested() {
        onLinkStarted();
    }

    @Override
    public void onLinkRemoved() {
        onLinkStarted();
    }

    public boolean isGiftWallShowing() {
        return findSubModule(GiftWallSubModule.class).runPendingTasks();
    }

    /**
     * Closes the input panel and its keyboard.
     */
    public void showPanelTip(Activity activity, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
        hidePanel();
    }

    public boolean isPkRunning() {
        return pkEntity != null;
    }

    public void enterLiveFromGuard() {
        setControlsEnabled(true);
        if (liveModel != null) {
            connectRoom(liveModel.from, false);
        }
    }

    public boolean isExitBlocked() {
        return exited;
    }

    public View getRoomView() {
        return rootView;
    }

    public View getSpineContainer() {
        return rootView.findViewById(getOperContainerId());
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public boolean isFullScreen() {
        return fullscreen;
    }

    public String getRoomLabel() {
        return liveModel != null ? liveModel.live_type : "";
    }

    public String getRoomTypeCode(LiveModel liveModel) {
        return liveModel != null ? liveModel.live_type : "";
    }

    /**
     * Id of the view that the live finish view is put in.
     */
    public int tipsPending() {
        return R.id.room_view;
    }

    // endregion

    /** The back button of a channel's finish page leaves the room. */
    @Override
    public void refreshOrFinish() {
        leaveRoom();
    }

    /** The play menu tells the end of the channel's play through onChannelInfo alone. */
    @Override
    public void onChannelPlayEnd() {
    }

    /** The channel's play has ended: its finish page (title, time, channel) is laid over the room. */
    @Override
    public void onChannelInfo(String title, String channelTime, String channelId) {
        View root = getView();
        View container = root == null ? null : root.findViewById(tipsPending());
        if (!(container instanceof ViewGroup)) {
            return;
        }
        ChannelLiveFinishView finishView = new ChannelLiveFinishView(getContext());
        ((ViewGroup) container).addView(finishView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        finishView.show(this, title, channelTime, channelId);
    }
}
