/*
 * Runs the host side of an audio FM live room: it reads the room model from its arguments, binds
 * the room views, starts publishing and the live session through its sub-modules, and hands
 * link-mic handling to the AudioHostLink singleton. Host actions arrive through onClick, such as
 * closing, opening the link list, music, or the tool dialog with mute, chat input and sound
 * console. Closing always goes through exitRoom, which sets the shared finishing flag via
 * releaseLiveResources so that later close paths return early. When the stop request succeeds,
 * requestListener swaps the room view for the finish view, and onDestroy releases the same
 * singletons once more.
 */
package com.quavatro.cyvozo.business.fmroom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.link.domain.message.LinkCommandSender;
import com.quavatro.cyvozo.business.audio.link.presentation.host.AudioHostLink;
import com.quavatro.cyvozo.business.audio.link.presentation.host.FriendRandRequestQueue;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserActions;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserListener;
import com.quavatro.cyvozo.sharecomponent.business.audioroom.ShareTracker;
import com.quavatro.cyvozo.business.fmroom.activity.FmHostActivity;
import com.quavatro.cyvozo.business.fmroom.manager.FmExitReopenManager;
import com.quavatro.cyvozo.business.fmroom.dialog.AnchortToolDialog;
import com.quavatro.cyvozo.business.fmroom.dialog.FmHostSoundConsoleDialog;
import com.quavatro.cyvozo.business.fmroom.entity.FmExtExitReopenModel;
import com.quavatro.cyvozo.business.fmroom.feed.AudioKeepLivePresenter;
import com.quavatro.cyvozo.business.fmroom.feed.FmEnterRoomSubModule;
import com.quavatro.cyvozo.business.fmroom.feed.FmFinishSubModule;
import com.quavatro.cyvozo.business.fmroom.feed.FmMusicPresenter;
import com.quavatro.cyvozo.business.fmroom.feed.FmPendantPresenter;
import com.quavatro.cyvozo.business.fmroom.feed.FmShareRoomPresenter;
import com.quavatro.cyvozo.business.fmroom.feed.FmStreamPresenter;
import com.quavatro.cyvozo.business.fmroom.feed.FmSubscriptionPresenter;
import com.quavatro.cyvozo.business.fmroom.feed.LiveStartPresenter;
import com.quavatro.cyvozo.business.fmroom.link.FmHostLinkListDialog;
import com.quavatro.cyvozo.business.fmroom.view.FmAudienceCenterView;
import com.quavatro.cyvozo.business.fmroom.view.FmAudienceInfoView;
import com.quavatro.cyvozo.business.local.music.domain.LocalMusicManager;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomSubModuleListener;
import com.quavatro.cyvozo.business.room.userlist.RoomUserListManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.ChatterLayoutUtil;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.model.FlagHolder;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStreamCloseError;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioLianmai;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioMixerChange;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioSoundSwitch;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.utils.StringUtils;
import com.quavatro.meelivevideo.VideoManager;

import java.util.Arrays;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class FmHostFragment extends FmBaseFragment implements View.OnClickListener, AudioRoomLinkUserActions {

    /**
     * Inflated in onCreateView; requestRoomInfo binds nothing while it is null.
     */
    protected View rootView;
    /**
     * Set to true only in releaseLiveResources; isRoomFinishing returns it, and exitRoom,
     * closeRoom and onRoomPaused branch on it.
     */
    protected boolean finishing = false;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Stays true when there are no arguments; with arguments it takes the POSITION_SWITCH flag,
     * which Bundle.getBoolean reads as false when absent, and is passed to startLive.
     */
    private boolean positionSwitch = true;
    /**
     * 重连开始时间
     */
    private long reopenStartTime = 0;
    /**
     * Created on first use in showToolDialog and reused afterwards, so its listener is attached
     * only once.
     */
    private AnchortToolDialog anchorToolDialog = null;
    private ViewGroup finishContainer;
    private VideoManager videoManager;
    private ViewGroup roomView;
    private FmAudienceInfoView audienceInfoView;
    /**
     * Kept as a single instance so repeated taps on the tune item reuse one console dialog.
     */
    FmHostSoundConsoleDialog soundConsoleDialog = null;
    boolean soundEffectApplied = false;
    /**
     * Applies the sound console index saved in preferences, defaulting to 0. The
     * soundEffectApplied flag makes it take effect at most once per fragment, however many times
     * finishActivity posts it.
     */
    private Runnable applySoundEffectTask = new Runnable() {
        @Override
        public void run() {
            if (soundEffectApplied) {
                return;
            }
            soundEffectApplied = true;
            int curIndex = PreferenceManager.getInstance().getInt("fm_sound_console_current_index", 0);
            applyAudioEffect(curIndex);
        }
    };


    /**
     * Builds the room sub-modules, each bound to this fragment; the methods below fetch them by
     * class through getSubModule to start, publish, keep alive, subscribe and stop the live
     * session.
     */
    @Override
    List<RoomSubModuleListener> createSubModules() {
        return Arrays.asList(
                new FmMusicPresenter(this),
                new LiveStartPresenter(this),
                new FmStreamPresenter(this),
                new AudioKeepLivePresenter(this),
                new FmFinishSubModule(this),
                new FmShareRoomPresenter(this),
                new FmEnterRoomSubModule(this),
                new FmSubscriptionPresenter(this),
                new FmPendantPresenter(this)
        );
    }

    /**
     * Arguments must carry the parcelable "live_info" model; "POSITION_SWITCH" and "reopen" are
     * read as optional flags in onCreate.
     */
    public static FmHostFragment newInstance(Bundle bundle) {
        FmHostFragment fm = new FmHostFragment();
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so liveModel and the reopen start time are set
        // before the base class creates anything.
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveModel = (LiveModel) bundle.getParcelable("live_info");
            IKLog.info("FmHostFragment", "liveId:" + liveModel.id);
            positionSwitch = bundle.getBoolean("POSITION_SWITCH");
            restoreReopenState(bundle);
        }
        // Sets the chat layout scale before the base class builds its views.
        ChatterLayoutUtil.setScale(0.77f);
        super.onCreate(savedInstanceState);
    }

    /**
     * Applies the saved start time only when the "reopen" flag is set and the stored exit data is
     * for the same live id. For example, a stored model with id "A" and a current id "B" leaves
     * reopenStartTime at 0.
     */
    private void restoreReopenState(Bundle bundle) {
        boolean reopen = bundle.getBoolean("reopen", false);
        if (reopen) {
            FmExtExitReopenModel exitReopen = FmExitReopenManager.getInstance().loadExitData();
            if (exitReopen != null && exitReopen.liveModel != null && liveModel != null && liveModel.id.equals(exitReopen.liveModel.id)) {
                this.reopenStartTime = exitReopen.startTime;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        rootView = inflater.inflate(R.layout.fragment_fm_host, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a live model from the arguments, the room is never entered.
        if (liveModel != null) {
            enterRoom(this.liveModel, RoomManager.ins().from);
        }
    }

    /**
     * Order matters here: requestRoomInfo binds the views that onLiveModelLoaded and the rest of
     * this method use, and videoManager is taken from the host activity before initZoom and
     * setVideoManager. If binding throws OutOfMemoryError, the method returns before anything
     * starts.
     */
    public void enterRoom(LiveModel liveModel, String from) {
        RoomManager.ins().setInFmRoom();
        // On a 2G connection a toast warns the host, but entry still goes ahead.
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_live_net_2g));
        }
        try {
            requestRoomInfo();
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            return;
        }

        onLiveModelLoaded(liveModel);

        videoManager = ((FmHostActivity) activity).mVideoManager;
        getSubModule(LiveStartPresenter.class).sendLiveStat(from);
        getSubModule(AudioKeepLivePresenter.class).updateKeepLiveTime();
        getSubModule(FmStreamPresenter.class).startPublish();
        getSubModule(LiveStartPresenter.class).startLive(positionSwitch);
        // Passes the default display's full width and height as the zoom bounds for the room view.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenX = display.getWidth();
        int screenY = display.getHeight();
        videoManager.initZoom(roomView, screenX, screenY);
        hideKeyboard(activity, roomView.getWindowToken());
        getSubModule(AudioKeepLivePresenter.class).startKeepLiveTimer();
        // Attaches link handling with the link users view of the info panel; getLinkUsersPresenter
        // may pass null when that view is absent.
        AudioHostLink.getInstance().attachView(liveModel, getActivity(), this, getLinkUsersPresenter());
        getSubModule(LiveStartPresenter.class).checkLiveState();
        audienceInfoView.setVideoManager(videoManager);
        // Link state 0 is what showToolDialog and toggleAudioMute read as the mic being open.
        AudioHostLink.getInstance().setLinkState(0);
        audienceCenterView.showSharePanel(liveModel, "start");
        getSubModule(FmPendantPresenter.class).showPendant();
    }

    @Override
    protected void onLiveModelLoaded(LiveModel liveModel) {
        super.onLiveModelLoaded(liveModel);
        audienceCenterView.setData(this.liveModel);
        getSubModule(FmSubscriptionPresenter.class).subscribeFmData(reopenStartTime);
        audienceInfoView.setData(this.liveModel);
        audienceInfoView.loadUserInfo(reopenStartTime);
    }

    /**
     * Returns null unless the info view and its link users container are both bound.
     */
    private AudioRoomLinkUserListener getLinkUsersPresenter() {
        if (audienceInfoView != null && audienceInfoView.getLinkUsersView() != null) {
            return audienceInfoView.getLinkUsersView().getLinkUsersView();
        }
        return null;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Fast repeated taps on the close button are dropped by ClickUtils before onRoomPaused
        // runs.
        if (id == R.id.iv_close) {
            if (!ClickUtils.isFastClick(v)) {
                onRoomPaused();
            }
        } else if (id == R.id.iv_host_link_mic) {
            // Position "1" marks the link mic button as the entry point in the tracked event.
            showForceOutDialog("1");

        } else if (id == R.id.tv_host_music) {
            // Music needs the video manager, so a tap before enterRoom sets it does nothing.
            if (videoManager != null) {
                getSubModule(FmMusicPresenter.class).showMusicDialog(videoManager, String.valueOf(liveModel.id));
            }

        } else if (id == R.id.iv_host_more) {
            showToolDialog();
        }
    }

    /**
     * On the first call the dialog is built and shown as created. Later calls first push the mic
     * state, which is true when the link state is 0.
     */
    private void showToolDialog() {
        boolean isMute;
        if (anchorToolDialog == null) {
            anchorToolDialog = new AnchortToolDialog(getActivity());
            anchorToolDialog.setOnItemClickListener(new AnchortToolDialog.OnItemClickListener() {
                @Override
                public void onSendTextClick() {
                    anchorToolDialog.dismiss();
                    //打开键盘
                    resetCenterView();
                }

                @Override
                public void onMicClick() {
                    toggleAudioMute();

                }

                @Override
                public void onTuneClick() {

                    anchorToolDialog.dismiss();
                    //音效调节
                    showSoundConsole();
                }
            });
        } else {
            isMute = AudioHostLink.getInstance().getLinkState() == 0;
            anchorToolDialog.updateMicState(isMute);
        }
        anchorToolDialog.show();
    }

    private void resetCenterView() {
        if (audienceCenterView != null) {
            audienceCenterView.setChatInputVisible(true);
        }
    }

    private void showSoundConsole() {
        // Returns while the console is already on screen, so a second tap cannot stack another
        // show.
        if (soundConsoleDialog != null && soundConsoleDialog.isShowing()) {
            return;
        }
        if (soundConsoleDialog == null) {
            soundConsoleDialog = new FmHostSoundConsoleDialog(getActivity());
            soundConsoleDialog.setOnItemClickListener(new FmHostSoundConsoleDialog.OnIndexSelectedListener() {
                @Override
                public void onIndexSelected(int position) {
                    // Applies the chosen effect at once, then tracks the index as a string with
                    // the live id.
                    applyAudioEffect(position);
                    TrackRadioMixerChange mixerChange = new TrackRadioMixerChange();
                    mixerChange.live_id = liveModel.id;
                    mixerChange.id = String.valueOf(position);
                    RoomTracker.track(mixerChange);
                }
            });
        }
        soundConsoleDialog.show();

    }

    /**
     * Applies the saved sound effect three seconds later through the shared handler; onDestroy
     * clears that handler, which drops the task if it is still pending.
     */
    public void finishActivity() {
        handler.postDelayed(applySoundEffectTask, 3000L);
    }

    /**
     * Maps the console index to effect params through LiveTypeUtils; an empty result leaves the
     * current effect unchanged. It needs videoManager to be set, so it is only meaningful after
     * enterRoom.
     */
    private void applyAudioEffect(int position) {
        String mp3File = LiveTypeUtils.getVoiceEffectParams(position);
        if (!StringUtils.isEmpty(mp3File)) {
            IKLog.verbose("peterVideoManager setAudioEffectParams:" + mp3File);
            videoManager.setAudioEffectParams(mp3File);
        }
    }

    /**
     * Opens the host link list; when it reports state false, the link-mic dot is hidden. The event
     * carries the creator id, or an empty string when there is no creator, and intent_pos as its
     * position.
     */
    private void showForceOutDialog(String intent_pos) {
        FmHostLinkListDialog dialog = new FmHostLinkListDialog(getActivity(), liveModel);
        dialog.setOnStateChangedListener(new FmHostLinkListDialog.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean state) {
                if (!state) {
                    if (audienceCenterView != null) {
                        audienceCenterView.hideLinkMicDot();
                    }
                    return;
                }

            }
        });
        dialog.show();
        TrackRadioLianmai trackRadioLianmai = new TrackRadioLianmai();
        trackRadioLianmai.live_id = liveModel.id;
        trackRadioLianmai.live_uid = liveModel.creator == null ? "" : String.valueOf(liveModel.creator.id);
        trackRadioLianmai.role = ShareTracker.resolveRole(liveModel, false);
        trackRadioLianmai.pos = intent_pos;
        RoomTracker.track(trackRadioLianmai);
    }

    /** Mutes or unmutes the host's published audio. */
    @Override
    public void setMuted(boolean muted) {
        if (videoManager != null) {
            videoManager.setAudioMute(muted);
        }
    }

    /**
     * Reads link state 0 as mic open. Then it mutes, updates a showing tool dialog with false and
     * sends mute state 1 as owner; otherwise it unmutes, updates the dialog with true and sends 0.
     * The tracked state is "2" for mute and "1" for unmute, and the link state itself is not
     * changed here.
     */
    private void toggleAudioMute() {
        final boolean isOpen;
        isOpen = AudioHostLink.getInstance().getLinkState() == 0;
        //关闭
        if (isOpen) {
            videoManager.setAudioMute(true);
            if (this.anchorToolDialog != null && this.anchorToolDialog.isShowing()) {
                this.anchorToolDialog.updateMicState(false);
            }
            ToastUtils.show(AppContext.getString(R.string.game_audio_off));
            LinkCommandSender.getInstance().sendMuteState(ClubWidgetHelper.getRoomType(liveModel), 1, "owner");
        } else {
            videoManager.setAudioMute(false);
            if (this.anchorToolDialog != null && this.anchorToolDialog.isShowing()) {
                this.anchorToolDialog.updateMicState(true);
            }
            ToastUtils.show(AppContext.getString(R.string.game_audio_on));
            LinkCommandSender.getInstance().sendMuteState(ClubWidgetHelper.getRoomType(liveModel), 0, "owner");
        }
        TrackRadioSoundSwitch trackRadioMixerChange = new TrackRadioSoundSwitch();
        trackRadioMixerChange.live_id = liveModel.id;
        trackRadioMixerChange.state = isOpen ? "2" : "1";
        RoomTracker.track(trackRadioMixerChange);
    }

    public void onPreviewReady() {

    }

    @Override
    public void setLiveModel(LiveModel roomModel) {

    }

    public void onNetworkTip(String mediaId) {

    }

    @Override
    protected void onLiveReady(LiveModel result) {

    }

    public void onResumeView() {

    }

    public void onLiveModelChanged(LiveModel liveModel) {

    }

    @Override

    public void onFinish2() {

    }

    /**
     * Shows the current link mic count on the center view.
     */
    @Override
    public void onPositionChanged(int position) {
        if (audienceCenterView != null) {
            audienceCenterView.setLinkMicCount(position);
        }
    }

    @Override
    public void onClose2() {
        if (audienceCenterView != null) {
            audienceCenterView.hideLinkMicDot();
        }
    }

    /**
     * Binds the views that the rest of the fragment uses and sets this fragment as click handler
     * on both panels. Nothing is bound if the root view is not inflated yet.
     */
    protected void requestRoomInfo() {
        if (rootView == null) {
            return;
        }
        roomView = (ViewGroup) rootView.findViewById(R.id.room_view);
        audienceInfoView = (FmAudienceInfoView) rootView.findViewById(R.id.info_container);
        audienceInfoView.setOnClick(this);
        audienceCenterView = (FmAudienceCenterView) rootView.findViewById(R.id.info_center);
        audienceCenterView.setOnClick(this);
        finishContainer = (ViewGroup) rootView.findViewById(R.id.finish_container);
        applyStatusBarPadding();
    }

    /**
     * In immersive mode the status bar would cover the panels, so the info view gets a top margin
     * and the center view a top padding equal to the status bar height. The margin cast needs a
     * FrameLayout parent.
     */
    private void applyStatusBarPadding() {
        if (RoomActivityHelper.isImmersive()) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContext.getContext());
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) audienceInfoView
                            .getLayoutParams();
            params.topMargin = statusBarHeight;
            audienceInfoView.setLayoutParams(params);
            audienceCenterView.setPadding(0, statusBarHeight, 0, 0);
            audienceCenterView.setFitsSystemWindows(true);

        }
    }

    @Override
    public void onRoomEnded() {
        // Cancels the pending stop runnable of the keep-live presenter when the room ends.
        getSubModule(AudioKeepLivePresenter.class).cancelStopRunnable();
    }

    @Override
    protected void releaseResources() {
        AudioHostLink.getInstance().release();

    }

    public void onRefresh() {

    }

    /**
     * Runs the base close, then exits with reason -1 unless a close is already under way.
     */
    @Override
    public void closeRoom() {
        super.closeRoom();
        if (!isRoomFinishing()) {
            exitRoom(-1);
        }
    }

    @Override
    public void onStatusChanged(int braeking2typeNull) {
        super.closeRoom();
        if (!isRoomFinishing()) {
            exitRoom(-1);
        }
    }

    @Override
    public Handler getHandler() {
        return null;
    }


    @Override
    public void onRoomPaused() {
        if (!finishing) {
            showQuitDialog(true);
        } else {
            closeRoom();
        }
    }

    @Override
    public void setKeyboardVisible(boolean visible) {
        // Mutes published audio while the keyboard is shown and unmutes it when hidden.
        if (videoManager != null) {
            videoManager.setAudioMute(visible);
        }
    }

    /**
     * Only a confirm leads to exitRoom(0); cancel just dismisses. An exception from show is caught
     * and dropped, which leaves the room running with no dialog.
     */
    private void showQuitDialog(boolean fromBackKey) {
        if (activity == null) {
            return;
        }
        String info = AppContext.getString(R.string.room_live_tip_quit);
        InkeDialogTwoButton dialogTwoButton = InkeDialogTwoButton.newInstance(activity);
        dialogTwoButton.hideTitle();
        dialogTwoButton.setContent(info);
        dialogTwoButton.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dialog.dismiss();

                onKickPersonConfirmed();
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }
        });
        dialogTwoButton.setFromBackToShow(fromBackKey);

        try {
            dialogTwoButton.show();
        } catch (Exception e) {
        }

    }

    public void onKickPersonConfirmed() {
        exitRoom(0); //手动关闭
    }

    /**
     * Reason codes seen here are 0 for a manual close and -1 for closeRoom and onStatusChanged;
     * only a reason of 2 skips the close event. The event is tracked before the activity check, so
     * it is sent even when no further cleanup happens.
     */
    public void exitRoom(int by) {
        if (isRoomFinishing()) {  //过滤同时调用exitRoom
            return;
        }
        if (by != 2) {
            TrackLiveStreamCloseError closeEvent = new TrackLiveStreamCloseError();
            if (liveModel != null) {
                closeEvent.live_id = liveModel.id;
            }
            closeEvent.type = String.valueOf(by);
            RoomTracker.track(closeEvent);
        }

        if (activity == null) {
            return;
        }
        // Needs roomView to be bound, so it relies on requestRoomInfo having run.
        hideKeyboard(activity, roomView.getWindowToken());
        // Sets finishing first, so that any later exitRoom, closeRoom or onRoomPaused call sees a
        // finishing room.
        releaseLiveResources();

        ServiceLocator.getInstance().postEvent("event_clearroom_dialog");
        ServiceLocator.getInstance().postEvent("WEB_VIEW_DIALOG_CLOSE");

        Log.i("FmHostFragment", "liveToStop: new AudioLiveFinishHostView");
        // Stops the camera preview only when the video manager has a camera.
        if (videoManager.getCamera() != null) {
            IKLog.verbose("peterVideoManager stopPreview");
            videoManager.getCamera().stopPreview();
        }
        RoomUserListManager.getInstance().clear();
        AudioHostLink.getInstance().release();
        LocalMusicManager.getInstance().release();
        if (audienceInfoView != null) {
            audienceInfoView.release();
        }

        // Ends every Rx subscription collected in this fragment.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }


    /**
     * 发送停止直播请求
     */
    private void releaseLiveResources() {
        // Set before the stop request is sent, so a second close cannot send it again while the
        // first is still pending.
        finishing = true;

        // The outcome arrives in requestListener, which shows the finish view.
        getSubModule(LiveStartPresenter.class).stopLive(requestListener);
        getSubModule(AudioKeepLivePresenter.class).unregisterListeners();
        getSubModule(FmEnterRoomSubModule.class).resetEffects();
        getSubModule(FmSubscriptionPresenter.class).stopFmData();
        if (audienceCenterView != null
                && audienceCenterView.getContinueGiftDelegate() != null) {
            audienceCenterView.getContinueGiftDelegate().onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message, including a delayed
            // applySoundEffectTask.
            handler.removeCallbacksAndMessages(null);
        }
        // Repeats the releases and resets from exitRoom, so a fragment that is destroyed without
        // exiting still frees the shared singletons and sub-module data.
        LocalMusicManager.getInstance().release();
        AudioHostLink.getInstance().release();
        getSubModule(FmEnterRoomSubModule.class).resetEffects();
        FriendRandRequestQueue.getInstance().clear();
        getSubModule(FmSubscriptionPresenter.class).stopFmData();
        if (audienceCenterView != null
                && audienceCenterView.getContinueGiftDelegate() != null) {
            audienceCenterView.getContinueGiftDelegate().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean isRoomFinishing() {
        return finishing;
    }


    /**
     * The finish view appears only on a successful stop response, and only while the finish
     * container and room view are both bound; a failure leaves the screen unchanged.
     */
    private HttpCallback<HttpResponse2<BaseModel>> requestListener = new HttpCallback<HttpResponse2<BaseModel>>() {
        @Override
        public void onSuccess(HttpResponse2<BaseModel> result) {
            BaseModel requestModel = result.getResultEntity();
            if (requestModel == null || !requestModel.isSuccess() || finishContainer == null || roomView == null) {
                return;
            }
            // Shows the finish view in its container, then updates the visibility of the room
            // view's children.
            getSubModule(FmFinishSubModule.class).showFinishView(false, finishContainer);
            updateChildVisibility(roomView);
        }

        @Override
        public void onFail(int code, String msg) {

        }
    };


    public void pauseVideo() {
        // Flushes anything pending in the keep-live presenter.
        getSubModule(AudioKeepLivePresenter.class).flushPending();
    }

    public void onEventMainThread(FlagHolder flagHolder) {
        // Passes the network flag to the info view; this assumes requestRoomInfo has bound it.
        audienceInfoView.setNetWorkChange(flagHolder.isEnabled());
    }

    /**
     * Stays null until enterRoom reads it from the host activity.
     */
    public VideoManager getVideoManager() {
        return videoManager;
    }
}
