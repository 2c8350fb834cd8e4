/*
 * Runs the audience side of an FM audio room: it enters the room with a LiveModel, wires the views
 * and sub-modules, plays the room stream, and tears everything down when the user leaves or the
 * live ends. The model comes in through setLiveModel or saved state, and onActivityCreated passes
 * it to enterRoom. enterRoom fills the info and center views, binds the background, and starts
 * audio linking, live-status checks, the pendant and the gift wall. An ended live goes through
 * finishRoom, which sets the finishing flag and posts clearRoom to show the finish view. Leaving
 * goes through closeRoom, then leaveRoom, then finishing the host activity, which is cast to
 * FmAudienceActivity in several places.
 */
package com.quavatro.cyvozo.business.fmroom.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallCloseEvent;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.link.domain.stream.StreamUrlBuilder;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserListener;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.fmroom.activity.FmAudienceActivity;
import com.quavatro.cyvozo.business.fmroom.manager.FmGotoRoomDialog;
import com.quavatro.cyvozo.business.fmroom.manager.FmHostState;
import com.quavatro.cyvozo.business.fmroom.event.GotoFmRoomNoBackEvent;
import com.quavatro.cyvozo.business.fmroom.feed.FmEnterRoomSubModule;
import com.quavatro.cyvozo.business.fmroom.feed.FmFinishSubModule;
import com.quavatro.cyvozo.business.fmroom.feed.FmGiftWallPresenter;
import com.quavatro.cyvozo.business.fmroom.feed.FmLiveStatusSubModule;
import com.quavatro.cyvozo.business.fmroom.feed.FmPendantPresenter;
import com.quavatro.cyvozo.business.fmroom.feed.FmShareRoomPresenter;
import com.quavatro.cyvozo.business.fmroom.feed.FmVideoSubModule;
import com.quavatro.cyvozo.business.fmroom.feed.LiveStartPresenter;
import com.quavatro.cyvozo.business.fmroom.track.FmRoomTrackHelper;
import com.quavatro.cyvozo.business.fmroom.view.FmAudienceCenterView;
import com.quavatro.cyvozo.business.fmroom.view.FmAudienceInfoView;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.room.admin.AdminNotifier;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.entity.EnsureEndLiveEvent;
import com.quavatro.cyvozo.business.room.event.QuitAllLiveEvent;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomSubModuleListener;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.event.MessageResultEvent;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.model.LabelHolder;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.VoiceSubscription;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.network.utils.StringUtils;
import com.quavatro.meelivevideo.VideoPlayer;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The base class calls onLiveModelLoaded, onLiveReady, registerListeners and the other overrides
 * here. Triggers arrive from EventBus onEventMainThread handlers, message 3027 and view clicks.
 */
public class FmAudienceFragment extends FmBaseFragment implements View.OnClickListener, AudioUserLinkPresenter.LinkSendCallback {
    /**
     * Stays -1 until setLiveModel stamps it. It is then passed as the start time to the audio link
     * presenter and the video player.
     */
    private long startTime = -1L;

    private ViewGroup finishContainer;
    protected long enterTimeMillis;
    /**
     * Set in onViewCreated and never cleared. Volatile so a read from another thread sees the
     * update.
     */
    private volatile boolean viewCreated = false;

    private View rootView;

    private FmAudienceInfoView infoView;
    private ViewGroup roomContainer;
    private LiveModel liveModel = null;
    private UserModel creatorUser;
    private String streamUrl;
    /**
     * The last URL handed to the player. playStream skips a URL equal to it, so repeated ready
     * callbacks don't restart playback.
     */
    private String lastStreamUrl;
    private boolean lowLatency;
    private boolean finishing;
    // 收到 3027 消息时结束房间
    private final MessageListener linkListener = (what, arg1, arg2, payload) -> onNetworkChangedEvent(what, arg1, arg2, payload);
    /**
     * Kept as one field so that handler.removeCallbacksAndMessages can drop it whether it was
     * posted delayed or not.
     */
    private Runnable clearRoomTask = () -> clearRoom();

    private VideoPlayer videoPlayer;

    private void assignLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    public void setLiveModel(LiveModel liveModel) {
        // The model is only stored here; entering the room waits for onActivityCreated.
        this.startTime = System.currentTimeMillis();
        assignLiveModel(liveModel);
        RoomManager.ins().isPlayerRoomChat = true;
    }

    @Override
    List<RoomSubModuleListener> createSubModules() {
        return
            Arrays.asList(new RoomSubModuleListener[] { new FmVideoSubModule(this), new FmFinishSubModule(this), new LiveStartPresenter(this), new FmShareRoomPresenter(this), new FmLiveStatusSubModule(this), new FmEnterRoomSubModule(this), new FmPendantPresenter(this), new FmGiftWallPresenter(this) });
    }

    /**
     * Returns a new fragment with no live model, so nothing is entered until setLiveModel or
     * restored state supplies one.
     */
    public static FmAudienceFragment finishActivity() {
        return new FmAudienceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_fm_audience, null);
        return this.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Removes this key from the saved bundle after the superclass has processed it.
            savedInstanceState.remove("Android:support:fragments");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.viewCreated = true;
    }

    @Override
    public boolean isLandscape() {
        // Returns true once onViewCreated has run, whatever the screen orientation is.
        return this.viewCreated;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the model written by onSaveInstanceState under "live_info". This replaces
            // any model set before recreation.
            this.liveModel = (LiveModel) savedInstanceState.getParcelable("live_info");
        }

        if (this.liveModel != null) {
            enterRoom(this.liveModel, RoomManager.ins().from);
        }
    }

    private void enterRoom(final LiveModel live, String from) {
        if (live == null) {
            return;
        }

        // Stamped first so reportWatchDuration measures the viewing time from this point.
        this.enterTimeMillis = System.currentTimeMillis();
        RoomManager.ins().setInFmRoom();
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_live_net_2g));
        }
        try {
            // Views must exist before onLiveModelLoaded so infoView and audienceCenterView receive
            // the data. An OutOfMemoryError is caught so room entry still continues.
            initViews();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        onLiveModelLoaded(live);

        getSubModule(FmVideoSubModule.class).bindVideo(live.bg_image, live.bg_image_type, live.default_bg_image);

        AdminManager.getInstance().setAdmin(false);
        AdminManager.getInstance().setPending(false);

        getSubModule(LiveStartPresenter.class).sendLiveStat(from);

        // This uses this.liveModel, not the live argument. The two match only when the caller
        // passed the stored model.
        AudioUserLinkPresenter.getInstance().enterAudioLink(this.liveModel, getActivity(), null, getLinkUserView(), this, null, 0, this.startTime);
        getSubModule(FmLiveStatusSubModule.class).startLiveStatusCheck();
        getSubModule(FmPendantPresenter.class).showPendant();
        // The host must be an FmAudienceActivity, otherwise this cast throws.
        getSubModule(FmGiftWallPresenter.class).setLaunchGiftListener(((FmAudienceActivity) this.activity).getIFmlaunchGift());
        getSubModule(FmGiftWallPresenter.class).startPresenter();

        RoomManager.ins().roomActivity = getActivity();
    }

    private AudioRoomLinkUserListener getLinkUserView() {
        if (this.infoView != null && this.infoView.getLinkUsersView() != null) {
            // Returns null while the info view or its link-users view is missing. enterAudioLink
            // then gets a null user view.
            return this.infoView.getLinkUsersView().getLinkUsersView();
        }

        return null;
    }

    public boolean interceptTouch(float x, float y) {
        // Returns false until initViews has found the center view.
        if (this.audienceCenterView == null) {
            return false;
        }
        return this.audienceCenterView.handleOutsideTouch(x, y);
    }

    @Override
    protected void onLiveModelLoaded(LiveModel liveModel) {
        super.onLiveModelLoaded(liveModel);

        if (this.infoView != null) {
            this.infoView.setData(this.liveModel);
        }
        if (this.audienceCenterView != null)
            this.audienceCenterView.setData(this.liveModel);
    }

    @Override
    protected void onLiveReady(LiveModel liveModel) {
        // optimal 0 selects low latency. For example, optimal 1 plays with lowLatency false.
        playStream(liveModel.stream_addr, liveModel.optimal == 0);
    }

    private void playStream(String streamUrl, boolean lowLatency) {
        if (TextUtils.isEmpty(streamUrl)) {
            return;
        }

        // A URL equal to the one already playing is ignored. A new URL replaces it.
        if (streamUrl.equals(this.lastStreamUrl)) {
            return;
        }

        // URL and latency are stored even when no player is bound yet. bindVideoPlayer later plays
        // the stored streamUrl.
        this.streamUrl = streamUrl;
        this.lowLatency = lowLatency;
        int creatorId = 0;
        if (this.liveModel.creator != null) {
            creatorId = this.liveModel.creator.id;
        }

        if (videoPlayer == null) {
            return;
        }
        try {
            videoPlayer.setStreamUrl(this.streamUrl, this.lowLatency, creatorId, this.startTime, true);
            // Updated only after setStreamUrl returns without throwing. After a failure the same
            // URL can be tried again.
            this.lastStreamUrl = this.streamUrl;
            videoPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Message 3027 ends the room through linkListener. unregisterListeners removes the same
        // listener.
        MessageDispatcher.getInstance().register(3027, this.linkListener);
    }

    @Override
    protected void unregisterListeners() {
        super.unregisterListeners();
        MessageDispatcher.getInstance().unregister(3027, this.linkListener);
    }

    public void onEventMainThread(EnsureEndLiveEvent event) {
        finishRoom();
    }

    public void onEventMainThread(MessageResultEvent event) {
        // Only result code 507 shows the real-name certification dialog; every other code is
        // ignored.
        if (event.code != 507) {
            return;
        }

        String contentMsg = event.content;
        if (TextUtils.isEmpty(contentMsg)) {
            // Used when the server sends no text.
            contentMsg = AppContext.getString(R.string.phone_real_name_certification_content);
        }

        DialogHelper.showAlertWithSizes(getContext(), 16.0F, 15.0F,
            AppContext.getString(R.string.phone_real_name_certification_title), contentMsg, true,
            AppContext.getString(R.string.phone_real_name_certification_left),
            AppContext.getString(R.string.phone_real_name_certification_right), new InkeAlertDialog.AlertButtonListener()
            {
                @Override
                public void onLeftButtonClick(InkeAlertDialog alertDialog) {
                    alertDialog.cancel();
                }

                @Override
                public void onRightButtonClick(InkeAlertDialog alertDialog) {
                    // The right button opens the change-number screen with the arguments 5 and
                    // "certification_end", then closes the dialog.
                    LoginServiceLegacy.ins().gotoChangeNumberActivity(FmAudienceFragment.this.getContext(), 5, "", "certification_end");

                    alertDialog.cancel();
                }
            });
    }

    private void onNetworkChangedEvent(int what, int arg1, int arg2, Object payload) {
        finishRoom();
    }

    public void closeRoom() {
        leaveRoom();
        // Clears every pending handler task, including a posted clearRoomTask, before the activity
        // is finished.
        this.handler.removeCallbacksAndMessages(null);

        Activity activity = getActivity();
        if (activity != null)
            activity.finish();
    }

    private void showQuitDialog(final boolean fromBack) {
        // Shown only while a link is active; onClick and onRoomPaused choose it over handleBack.
        if (this.activity == null) {
            return;
        }
        String contentText = AppContext.getString(R.string.user_link_tip_quit);
        InkeDialogTwoButton inkeDialogTwoButton = InkeDialogTwoButton.newInstance(this.activity);
        inkeDialogTwoButton.setContent(contentText);
        inkeDialogTwoButton.setLeftBtnText("退出");
        inkeDialogTwoButton.setRightBtnText("取消");
        inkeDialogTwoButton.setTitle("温馨提示");

        inkeDialogTwoButton.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener()
        {
            // onConfirm only closes the dialog. onCancel leaves the room and finishes the
            // activity.
            @Override
            public void onConfirm(InkeDialogTwoButton inkeDialogTwoButton) {
                inkeDialogTwoButton.dismiss();
            }

            @Override
            public void onCancel(InkeDialogTwoButton inkeDialogTwoButton) {
                FmAudienceFragment.this.closeRoom();
                inkeDialogTwoButton.dismiss();
            }
        });
        inkeDialogTwoButton.setFromBackToShow(fromBack);
        // A failure to show the dialog is swallowed, so the user stays in the room.
        try
        {
            inkeDialogTwoButton.show();
        } catch (Exception e) {  }
    }

    @Override
    public void onStatusChanged(int status) {
        // Every status value closes the room.
        closeRoom();
    }

    private void initViews() {
        if (null == this.rootView) {
            return;
        }

        // Must run after onCreateView set rootView. Both infoView and audienceCenterView must be
        // found before adjustForStatusBar reads them.
        this.roomContainer = ((ViewGroup) this.rootView.findViewById(R.id.room_view));

        this.infoView = ((FmAudienceInfoView) this.rootView.findViewById(R.id.info_container));
        this.infoView.setOnClick(this);

        this.audienceCenterView = ((FmAudienceCenterView) this.rootView.findViewById(R.id.info_center));
        this.audienceCenterView.setOnClick(this);

        this.finishContainer = ((ViewGroup) this.rootView.findViewById(R.id.finish_container));

        adjustForStatusBar();

        SimpleDraweeView coverView = (SimpleDraweeView) this.roomContainer.findViewById(R.id.room_bg_sdv);

        // The video sub-module receives both the cover image and the texture view that it renders
        // the background into.
        getSubModule(FmVideoSubModule.class).setCoverView(coverView);

        getSubModule(FmVideoSubModule.class).setTextureView((TextureView) this.roomContainer.findViewById(R.id.room_bg_texture_view));
    }

    private void adjustForStatusBar() {
        if (RoomActivityHelper.isImmersive())
        {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContext.getContext());
            FrameLayout.LayoutParams infoLayoutParams = (FrameLayout.LayoutParams) this.infoView.getLayoutParams();
            // In immersive mode the content sits under the status bar. For example, a 72 px bar
            // gives the info view a 72 px top margin and the center view 72 px of top padding.
            infoLayoutParams.topMargin = statusBarHeight;
            this.infoView.setLayoutParams(infoLayoutParams);

            this.audienceCenterView.setPadding(0, statusBarHeight, 0, 0);
            this.audienceCenterView.setFitsSystemWindows(true);
        }
    }

    @Override
    public boolean isRoomFinishing() {
        return this.finishing;
    }

    public void bindVideoPlayer(VideoPlayer videoPlayer) {
        if (videoPlayer == null) {
            return;
        }

        this.videoPlayer = videoPlayer;

        // The creator id, or "" when there is no creator, is passed to StreamUrlBuilder together
        // with the stored stream URL.
        String loginUid = (this.creatorUser != null) ? String.valueOf(this.creatorUser.id) : "";
        this.streamUrl = StreamUrlBuilder.build(loginUid, this.streamUrl);

        if (!TextUtils.isEmpty(this.streamUrl)) {
            int creatorId = (this.creatorUser != null) ? this.creatorUser.id : 0;

            // This path always plays with low latency off. start is skipped if the player is
            // already playing.
            videoPlayer.setStreamUrl(this.streamUrl, false, creatorId, this.startTime, true);

            this.lastStreamUrl = this.streamUrl;
            if (!videoPlayer.isPlaying()) {
                videoPlayer.start();
            }
        }

        // infoView must exist by now, so this needs initViews to have run.
        this.infoView.setVideoPlayer(videoPlayer);
    }

    public void onKickPersonConfirmed() {
        getSubModule(FmLiveStatusSubModule.class).stopPolling();
    }

    public void resumeModules() {
        // Polling is stopped before it starts again. The delay is 3000 ms while a link stream is
        // active and 2000 ms otherwise.
        getSubModule(FmLiveStatusSubModule.class).stopPolling();
        long pollDelay = AudioUserLinkPresenter.getInstance().isStreamActive() ? 3000L : 2000L;
        getSubModule(FmLiveStatusSubModule.class).startPolling(pollDelay);
    }

    public void stopModules() {
        getSubModule(FmLiveStatusSubModule.class).stopPolling();
    }

    @Override
    public void leaveRoom() {
        super.leaveRoom();
        if (this.audienceCenterView != null) {
            this.audienceCenterView.hideChatInput();
            if (this.audienceCenterView.getContinueGiftDelegate() != null) {
                this.audienceCenterView.getContinueGiftDelegate().onPause();
            }
        }
        AudioUserLinkPresenter.getInstance().release();

        FmHostState.getInstance().reset();
        getSubModule(FmEnterRoomSubModule.class).resetEffects();
        getSubModule(FmGiftWallPresenter.class).onStop();

        // Clearing finishing means isRoomFinishing reports false after a leave.
        this.finishing = false;
        // The Zego SDK is released on every leave.
        ZegoKeeper.releaseZegoSDK();
    }

    @Override
    protected void releaseResources() {
        if (getActivity() instanceof FmAudienceActivity)
            ((FmAudienceActivity) getActivity()).stopPlay();
    }

    public void finishRoom() {
        // Set before the posts, so isRoomFinishing is true while clearRoomTask waits.
        this.finishing = true;
        if (this.audienceCenterView != null) {
            this.audienceCenterView.hideChatInput();
        }

        // With no activity the task is retried after 500 ms. clearRoom returns at once if the
        // activity is still absent then.
        if (getActivity() == null)
            this.handler.postDelayed(this.clearRoomTask, 500L);
        else {
            this.handler.post(this.clearRoomTask);
        }

        if (this.audienceCenterView != null) {
            this.audienceCenterView.pauseShare();
            if (this.audienceCenterView.getContinueGiftDelegate() != null) {
                this.audienceCenterView.getContinueGiftDelegate().onResume();
            }
        }

        AudioUserLinkPresenter.getInstance().release();

        FmHostState.getInstance().reset();
        getSubModule(FmEnterRoomSubModule.class).resetEffects();
        // Gift-wall scrolling stays off until onRoomPaused turns it back on.
        getSubModule(FmGiftWallPresenter.class).setScrollEnabled(false);
    }

    private void clearRoom() {
        if (getActivity() == null) {
            return;
        }

        // Closes any dialog, the gift wall and any web dialog before the finish view goes into
        // finishContainer.
        ServiceLocator.getInstance().postEvent("event_clearroom_dialog", new Object[0]);
        EventBus.getDefault().post(new GiftWallCloseEvent());
        ServiceLocator.getInstance().postEvent("WEB_VIEW_DIALOG_CLOSE", new Object[0]);
        getSubModule(FmFinishSubModule.class).showFinishView(true, this.finishContainer);
        getSubModule(FmEnterRoomSubModule.class).resetEffects();

        if (this.audienceCenterView != null && this.audienceCenterView.getContinueGiftDelegate() != null) {
            this.audienceCenterView.getContinueGiftDelegate().onPause();
        }

        // Playback is stopped last, through the host FmAudienceActivity.
        updateChildVisibility(this.roomContainer);
        ((FmAudienceActivity) getActivity()).stopPlay();
    }

    public void onLiveEnter(LiveModel live) {
        // Unlike onActivityCreated, this path passes "" as the source to sendLiveStat.
        enterRoom(live, "");
        RoomManager.ins().isPlayerRoomChat = true;
    }

    @Override
    public void release() {
        AudioUserLinkPresenter.getInstance().release();

        FmHostState.getInstance().reset();
        getSubModule(FmEnterRoomSubModule.class).resetEffects();
        getSubModule(FmGiftWallPresenter.class).onStop();
        if (this.audienceCenterView != null && this.audienceCenterView.getContinueGiftDelegate() != null) {
            this.audienceCenterView.getContinueGiftDelegate().onPause();
        }
        // Reports leaving this room and drops admin status before stopping playback.
        RoomMessages.notifyRoomLeaveById(getRoomId(), false);
        AdminManager.getInstance().setAdmin(false);
        releaseResources();
    }

    public void onGiftWallUpdate() {
        this.subModuleManager.dispatchResume();
    }

    public void onEventMainThread(LabelHolder holder) {
        setLiveName(holder.label);
    }

    public void onEventMainThread(VoiceSubscription voiceSubscription) {
        if (voiceSubscription == null) {
            return;
        }
        AdminNotifier.showNotice(getContext(), voiceSubscription);
    }

    public void setLiveName(String updateLabel) {
        if ((this.liveModel == null) || (updateLabel == null)) {
            return;
        }
        this.liveModel.name = updateLabel;
        // The renamed model is pushed back to RoomManager as the current live.
        RoomManager.ins().setCurrentLive(this.liveModel);
    }

    public void requestRoomInfo() {
    }

    @Override
    public Handler getHandler() {
        return this.handler;
    }

    @Override
    public void onRoomReconnect() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated after the fragment is recreated.
        outState.putParcelable("live_info", this.liveModel);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // release runs before the handler is cleared and listeners are removed, so no posted
        // clearRoomTask runs after destruction.
        release();
        this.handler.removeCallbacksAndMessages(null);
        unregisterListeners();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_link_mic) {
            AudioUserLinkPresenter.getInstance().showApplyDialog("");
        } else if (id == R.id.iv_close) {
            // While a link is active, the close button first asks for confirmation; otherwise it
            // goes straight back.
            if (AudioUserLinkPresenter.getInstance().getLinking())
                showQuitDialog(true);
            else
                handleBack();
        } else if (id == R.id.lay_gift_wall) {
            FmRoomTrackHelper.trackGiftBox(this.liveModel);
            getSubModule(FmGiftWallPresenter.class).refreshGiftWall();
        }
    }

    @Override
    public void onSendStart() {
    }

    @Override
    public void onSendStop() {
    }

    public void setNetworkChanged(boolean isPoor) {
        if (this.infoView != null)
            this.infoView.setNetWorkChange(isPoor);
    }

    public void onLinkReady() {
    }

    @Override
    public void onRoomEnded() {
    }

    @Override
    public void onRoomPaused() {
        super.onRoomPaused();

        // Turns scrolling back on, which finishRoom had turned off, before the quit decision.
        getSubModule(FmGiftWallPresenter.class).setScrollEnabled(true);
        if (AudioUserLinkPresenter.getInstance().getLinking())
            showQuitDialog(true);
        else
            handleBack();
    }

    public void onEventMainThread(QuitAllLiveEvent event)
    {
        handleBack();
    }

    private void handleBack() {
        // The creator is required because reportWatchDuration reads creator.id. With any of the
        // three missing, the room stays open.
        if ((this.liveModel == null) || (this.liveModel.creator == null) || (getActivity() == null)) {
            return;
        }
        reportWatchDuration();
        closeRoom();
    }

    private void reportWatchDuration() {
        long viewTimes = 0L;

        if (this.enterTimeMillis > 0L) {
            // Whole seconds since enterRoom. For example, entering 125,400 ms earlier reports 125.
            // It stays 0 when enterRoom never ran.
            viewTimes = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - this.enterTimeMillis);
        }

        LiveTrackLogger.reportViewQuit(this.liveModel.id, this.liveModel.creator.id, viewTimes, RoomManager.ins().from, this.liveModel.token);
    }

    public void onEventMainThread(GotoFmRoomNoBackEvent event) {
        if (StringUtils.isEmpty(event.liveId)) {
            return;
        }
        // The dialog gets the current linking state. Its callback closes this room through
        // exitFromEvent.
        FmGotoRoomDialog.showGotoRoomDialog(getContext(), event.liveId, event.from, AudioUserLinkPresenter.getInstance().getLinking(), () -> exitFromEvent());
    }

    private void exitFromEvent()
    {
        closeRoom();
    }
}
