/*
 * Drives the seat (mic) side of an audio club or multi-video room for the signed-in user. It
 * connects room socket callbacks, EventBus events, seat clicks and HTTP calls to the seat store,
 * the stream controller and the dialogs. The constructor wires the sender, the two presenters and
 * the room-event observer. init then loads link and permission state, picks the video or the audio
 * stream path and registers on EventBus, and release undoes this work. Listener callbacks are
 * posted to mainHandler so their handlers run on the main looper, and versioned messages are
 * dropped when the store's version checks reject them. Seat, version, link and game state live in
 * AudioClubPresenter, roles sit behind static ClubPermissionManager calls, and server mode values
 * switch between plain seats (0), a date game run by GameStatePresenter (1) and a group battle run
 * by ClubGvgManager (2).
 */
package com.quavatro.cyvozo.business.audio.club.presentation.club;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.InkeBaseBottomSheetDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.audience.countdown.CountDownContract;
import com.quavatro.cyvozo.business.audio.audience.dialog.MultiVideoApplyLinkDialog;
import com.quavatro.cyvozo.business.audio.audience.dialog.MultiVideoLinkInviteDialog;
import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownModel;
import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownTime;
import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownTimeModel;
import com.quavatro.cyvozo.business.audio.audience.net.SocialLiveNetManager;
import com.quavatro.cyvozo.business.audio.base.chat.AudioRoomChatView;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.domain.api.AudioClubNetManager;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ChooseLoveMessage;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubCurrentBackgroundModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubFullScreenAnimModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubGameStateModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubHatUpgradeModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubLinkMKAgreeModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubPermissionModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.DateHornerModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.PublishResultMessage;
import com.quavatro.cyvozo.business.audio.club.domain.entity.SocialHourListTagModel;
import com.quavatro.cyvozo.business.audio.club.domain.message.ClubMessageObserver;
import com.quavatro.cyvozo.business.audio.club.domain.link.ClubLinkSender;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleePropDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.util.MeleeLogger;
import com.quavatro.cyvozo.business.audio.club.presentation.apply.ApplyLinkEvent;
import com.quavatro.cyvozo.business.audio.club.presentation.apply.GuestDialog;
import com.quavatro.cyvozo.business.audio.club.presentation.apply.GuestPresenter;
import com.quavatro.cyvozo.business.audio.club.presentation.apply.GuestPreviewDialog;
import com.quavatro.cyvozo.business.audio.club.presentation.apply.VideoPermissionGrantedEvent;
import com.quavatro.cyvozo.business.audio.club.presentation.date.ClubDateView;
import com.quavatro.cyvozo.business.audio.club.presentation.date.GameStatePresenter;
import com.quavatro.cyvozo.business.audio.club.presentation.gift.event.ClubClickLinkedUserEvent;
import com.quavatro.cyvozo.business.audio.club.presentation.gift.event.ClubLinkModelChangeEvent;
import com.quavatro.cyvozo.business.audio.club.presentation.manage.ClubManageContract;
import com.quavatro.cyvozo.business.audio.club.presentation.manage.dialog.ManageDialogPresenter;
import com.quavatro.cyvozo.business.audio.club.presentation.manage.view.InviteMKConfirmDialog;
import com.quavatro.cyvozo.business.audio.club.presentation.manage.view.ManageDialog;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.club.svga.ClubQueueAnimationManager;
import com.quavatro.cyvozo.business.audio.eden.room.Net.EdenNetManager;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenGotoRoomModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenInviteMeListChangeModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenPendantStatusModel;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenRoomListChangeModel;
import com.quavatro.cyvozo.business.audio.eden.room.event.EdenRoomEvent;
import com.quavatro.cyvozo.business.audio.eden.room.view.EdenPendantView;
import com.quavatro.cyvozo.business.audio.gvg.ClubGvgAnimationManager;
import com.quavatro.cyvozo.business.audio.gvg.ClubGvgManager;
import com.quavatro.cyvozo.business.audio.gvg.ClubGvgView;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameEndModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameStartModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameStateModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgPunishModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgRevivalModel;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgWeaponUpgradeModel;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRankModel;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRankTopModel;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkSlotsInfo;
import com.quavatro.cyvozo.business.audio.link.domain.stream.AudioLinkSenderController;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserCallback;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserListener;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.makefriend.presentation.end.MakeFriendUserLinkEndDialog;
import com.quavatro.cyvozo.business.audio.makefriend.presentation.love.MakeFriendLoveValueListDialog;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkUserCallback;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.local.music.domain.LocalMusicManager;
import com.quavatro.cyvozo.business.local.music.presentation.playlist.AudioRoomPlaylistDialog;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.acco.domain.audio.AudioSettings;
import com.quavatro.cyvozo.business.room.admin.event.AdminRoleChangedEvent;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteResponseMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.SioMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.dialog.PublicChatManageDialog;
import com.quavatro.cyvozo.business.room.multilives.entity.KeepAliveEvent;
import com.quavatro.cyvozo.business.room.multilives.model.ManageItemModel;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkUserPreviewDialog;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.dialog.EqDialog;
import com.quavatro.cyvozo.business.room.ui.event.StopEvent;
import com.quavatro.cyvozo.business.video.multi.MultiAudioLinkContract;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.SocialBackground;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.event.RoomAnchorGiftMsgEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.RoomPlayRevivalMsgEvent;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.model.BooleanFlag;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMusic;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.quavatro.meelivevideo.VideoManager;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ClubManager implements AudioClubCallbacks.ClubEventListener, AudioLinkSenderController.StreamStopListener, AudioLinkSenderController.SidListener, UnionLinkUserCallback
{
    /**
     * Static, so every ClubManager shares it. applyAnchorMute sets it when the anchor mutes this
     * user, and it is cleared when self leaves a seat and on release.
     */
    public static boolean mutedByAnchor;
    /**
     * Handler on the main looper. The listener callbacks below post their work here so that seat,
     * view and dialog changes happen on the UI thread. release drops every pending post, including
     * the delayed dismiss queued by showApplyLinkDialog.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the seat list, message version, link state, self mute and game fields that most
     * handlers read. The same instance is passed to the manage and guest presenters, so all three
     * see one state.
     */
    private AudioClubPresenter clubStore;
    /**
     * Receives room events from RoomEventCenter and calls back into this object. It is added in
     * the constructor and removed in release.
     */
    private ClubMessageObserver messageListener;
    /**
     * Audio stream controller. init creates it only for rooms that are not multi-video, so every
     * use is null-checked, and release sets it back to null.
     */
    private ClubStreamManager mediaController;
    private ClubLinkSender clubApiSender;
    private AudioRoomLinkUserListener userView;
    private AudioClubCallbacks.LinkButtonView clubView;
    /**
     * Presenter used while ClubPermissionManager.isManager() is true; apply, seat and mute events
     * are routed here instead of to applyController.
     */
    private ClubManageContract.ClubManagePresenter manageController;
    /**
     * Guest-side presenter that handles apply dialogs and apply state while the user is not a
     * manager.
     */
    private GuestPresenter applyController;
    /**
     * Must be set through setSvgaContainer before init, because init builds svgaAnimator from
     * whatever value this field holds at that moment.
     */
    private ViewGroup svgaContainer;
    /**
     * Slot and inviter of an invitation that is waiting for a permission grant. The value -1 means
     * none, and release resets both fields.
     */
    private int pendingSlt = -1;
    private int pendingOpUid = -1;
    /**
     * Cached equalizer settings for showVideoEqualizer. release clears it so that the next room
     * builds it again from its own VideoManager.
     */
    private AudioSettings equalizerConfig;
    /**
     * Equalizer settings shared by showEqualizerDialog and the music playlist, where they become
     * LocalMusicManager's current accompaniment. They are built once from the stream's
     * VideoManager.
     */
    private AudioSettings playlistEqConfig;
    private AudioRoomPlaylistDialog playlistDialog = null;
    private MultiLinkUserPreviewDialog previewDialog = null;
    protected LiveModel liveModel;
    private ClubQueueAnimationManager svgaAnimator;
    private Activity activity;
    private ViewGroup rootView;
    private long clubId;
    /**
     * Date-game presenter. Only changeMode's mode 1 branch creates it, and only when the seat view
     * is an AudioRoomLinkUserCallback. Switching to mode 0 or mode 2 destroys it.
     */
    private GameStatePresenter dateView;
    /**
     * Group-battle presenter. It is created on entering mode 2, in changeMode or loadGvgGameState,
     * and dropped when the mode becomes 0 or 1.
     */
    private ClubGvgManager gvgPresenter;
    private MultiVideoLinkInviteDialog inviteDialog;
    /**
     * Built on first use and reused for later invitations.
     */
    private InviteMKConfirmDialog confirmDialog;
    private AudioClubCallbacks.ClubGameListener roomStateListener;
    private ClubGvgAnimationManager gvgAnimator;
    /**
     * Invitation kept while the record-permission request is open, so that the
     * VideoPermissionGrantedEvent handler can answer it after the grant.
     */
    private ClubLinkMKAgreeModel pendingAgreeModel;
    private MakeFriendUserLinkEndDialog linkEndDialog;
    /**
     * Persistent long with default 0. A gift id is written here just before a user card event or a
     * StopEvent is posted.
     */
    private PreferenceStore.LongPreference defaultSelectGiftPref = PreferenceStore.of("default_select_gift_key", 0L);
    private EdenPendantView pendantView;
    /** The state of the last melee data the room heard (0: none). */
    private int meleeState;
    /**
     * Wall-clock milliseconds taken at the start of init.
     */
    private long enterTime;

    /**
     * Wires everything that needs no room data: the link-button click, the seat store, and the
     * room-event observer, which is registered with RoomEventCenter here rather than in init. It
     * also creates the socket sender and both presenters, which share clubStore and clubApiSender.
     */
    public ClubManager(Activity ctx, AudioClubCallbacks.LinkButtonView linkButtonView, AudioClubCallbacks.ClubGameListener roomStateChangeListener, long clubId)
    {
        this.activity = ctx;
        this.clubView = linkButtonView;
        this.clubId = clubId;
        this.clubView.setOnLinkBtnClickCallback(this::onLinkButtonClick);
        this.clubStore = new AudioClubPresenter();
        messageListener = new ClubMessageObserver();
        messageListener.setListener(this);
        RoomEventCenter.getInstance().addListener(messageListener);
        roomStateListener = roomStateChangeListener;
        clubApiSender = new ClubLinkSender();
        manageController = new ManageDialogPresenter(ctx, ManageDialog.create(ctx), clubApiSender, clubStore);
        applyController = new GuestPresenter(clubStore, clubApiSender);
    }

    /**
     * Binds this manager to one room. Link state and permission info load asynchronously, and
     * their callbacks (onMicModeChanged, onSelfUserReady) run later and rely on the fields set at
     * the top of this method. Multi-video rooms hand the store to a MultiAudioLinkContract view
     * and create no stream controller. Other rooms get a ClubStreamManager that reports back here.
     * The EventBus registration is undone by release.
     */
    public void init(LiveModel liveModel, ViewGroup rootView, AudioRoomLinkUserListener userView, boolean enableLinkPermission)
    {
        enterTime = System.currentTimeMillis();
        this.liveModel = liveModel;
        this.userView = userView;
        this.rootView = rootView;

        IKLog.info("ClubManager", "init rootView: " + this.rootView);

        clubView.bindLiveModel(this.liveModel);

        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The mode callback redraws the seats and may load game state. The uid is captured so that
        // onSelfUserReady can place self on the host seat.
        clubStore.loadLinkState(this.liveModel.id, ClubWidgetHelper.getRoomType(this.liveModel), this::onMicModeChanged);
        clubStore.loadPermissionInfo(uid, this.liveModel.id, () -> onSelfUserReady(enableLinkPermission, uid));

        clubStore.setLiveModel(liveModel);
        if (isMulti4Video())
        {
            if (this.userView instanceof MultiAudioLinkContract)
            {
                MultiAudioLinkContract callback = (MultiAudioLinkContract) this.userView;
                callback.setClubPresenter(clubStore);
            }
        }
        else
        {
            // A fresh stream controller for this room and clubId. Its audio callback and
            // stream-stop listener both point back to this object.
            mediaController = new ClubStreamManager(activity, clubId);
            mediaController.setAudioCallback(this);
            mediaController.setStreamStopListener(this);
            if (this.userView instanceof AudioRoomLinkUserCallback)
            {
                AudioRoomLinkUserCallback callback = (AudioRoomLinkUserCallback) this.userView;
                mediaController.bindLinkUser(callback);
            }
        }

        gvgAnimator = new ClubGvgAnimationManager(activity, this.rootView);

        // svgaContainer is read now; a later setSvgaContainer call does not reach this animator.
        svgaAnimator = new ClubQueueAnimationManager(activity, svgaContainer);
        EventBus.getDefault().register(this);

        if (this.liveModel.isAudioClub())
        {
            // The current background is forwarded to roomStateListener only when the response
            // carries data; a failed request is ignored.
            clubStore.loadCurrentBackground(new HttpCallback()
            {
                @Override
                public void onSuccess(HttpResponse httpResponse)
                {
                    handleResponse((HttpResponse2) httpResponse);
                }

                public void handleResponse(HttpResponse2<ClubCurrentBackgroundModel> response2)
                {
                    if (response2 != null && response2.getResultEntity() != null && response2.getResultEntity().data != null)
                    {
                        SocialBackground data = response2.getResultEntity().data;
                        if (roomStateListener != null)
                        {
                            roomStateListener.onBackground(data);
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg)
                {

                }
            });
        }
    }

    /**
     * Runs after the permission info has loaded. Both permission-aware views refresh first. The
     * hug is then sent only in a multi-video room with link permission enabled, no seated users
     * and a user who is only a manager: self goes to slot 0 with the current version, so such a
     * manager takes the host seat automatically.
     */
    private void onSelfUserReady(boolean enableLinkPermission, int uid)
    {
        if (roomStateListener != null)
        {
            roomStateListener.refreshPermission();
        }
        if (userView != null)
        {
            userView.refreshPermission();
        }
        if (isMulti4Video() && enableLinkPermission && CollectionUtils.isEmpty(clubStore.getLinks()) && ClubPermissionManager.isOnlyManager())
        {
            clubApiSender.sendHugUser(ClubWidgetHelper.getRoomType(liveModel), uid, 0, clubStore.getVersion());
        }
    }

    public void setPendantView(EdenPendantView pendantView)
    {
        this.pendantView = pendantView;
    }

    public void setSvgaContainer(ViewGroup container)
    {
        if (container != null)
        {
            svgaContainer = container;
        }
    }

    /**
     * Returns 0 when the store is missing; otherwise the mode the store last recorded.
     */
    public int getMode()
    {
        if (clubStore == null)
        {
            return 0;
        }
        return clubStore.getMode();
    }

    public void setUserView(AudioRoomLinkUserListener userView)
    {
        this.userView = userView;
    }

    /**
     * In multi-video rooms this reports whether the video view is ready; in audio rooms, whether
     * the stream controller is streaming. It returns false when neither object is present.
     */
    public boolean isMicEnabled()
    {
        if (isMulti4Video())
        {
            if (userView instanceof MultiAudioLinkContract)
            {
                MultiAudioLinkContract callback = (MultiAudioLinkContract) userView;
                return callback.isVideoReady();
            }
        }
        else if (mediaController != null)
        {
            return mediaController.isStreaming();
        }
        return false;
    }

    @Override
    public boolean isLinked()
    {
        return isOnMic();
    }

    /**
     * A slot of -1 means not seated, so holding the host slot 0 also counts as being on mic.
     */
    public boolean isOnMic()
    {
        return clubStore.getMySlot() >= 0;
    }

    /**
     * Stream-stop callback. While self holds a seat, it sends a link-apply for that slot to the
     * server, logged as a keep-alive. When self holds no seat, nothing is sent.
     */
    @Override
    public void stopStream()
    {
        MicSlotEntity selfSlot = clubStore.getMyLink();
        if (selfSlot != null)
        {
            ClubLogger.log("ClubManager", "Send KeepAlive Message  LiveId = " + liveModel.id + " slt = " + selfSlot.slot);
            clubApiSender.sendLinkApply(liveModel.id, selfSlot.slot);
        }
    }

    /**
     * Multi-video hides the video view; audio stops publishing but keeps the controller, unlike
     * release, which destroys it.
     */
    public void pauseStream()
    {
        if (isMulti4Video())
        {
            if (userView instanceof MultiAudioLinkContract)
            {
                MultiAudioLinkContract callback = (MultiAudioLinkContract) userView;
                callback.hide();
            }
        }
        else if (mediaController != null)
        {
            mediaController.stopPublishing();
        }
    }

    // The server asks for the seats again (error -1403): the link state is reloaded.
    @Override
    public void onRefresh()
    {
        if (liveModel != null)
        {
            clubStore.loadLinkState(liveModel.id, ClubWidgetHelper.getRoomType(liveModel), this::onMicModeChanged);
        }
    }

    private boolean isMulti4Video()
    {
        return liveModel != null && liveModel.isMulti4Video();
    }

    /**
     * Called once link state has loaded. Seats are redrawn from a copy of the stored links with
     * version 0. In an audio club, mode 1 then fetches the date-game state (handled by
     * onGameStateChange) and mode 2 fetches the battle state. Other modes and multi-video rooms
     * stop after the redraw.
     */
    private void onMicModeChanged(int mode)
    {
        updateAudioLinkUsers(new ArrayList(clubStore.getLinks()), 0L);
        if (liveModel != null && liveModel.isAudioClub())
        {
            if (mode == 1)
            {
                clubStore.loadGameState().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onGameStateChange, Throwable::printStackTrace);
            }
            else if (mode == 2)
            {
                loadGvgGameState(mode);
            }
        }
    }

    public void showEqualizer()
    {
        // The host panel of the equalizer is shown only when self holds slot 0.
        showEqualizerDialog(clubStore.getMySlot() == 0);
    }

    /**
     * Returns silently when there is no stream controller or VideoManager, which is the case in
     * multi-video rooms. The settings object is created once and reused by the music playlist.
     */
    public void showEqualizerDialog(boolean show)
    {
        if (mediaController == null)
        {
            return;
        }
        VideoManager manager = mediaController.getVideoManager();
        if (manager == null)
        {
            return;
        }

        if (playlistEqConfig == null)
        {
            playlistEqConfig = new AudioSettings(manager);
        }
        EqDialog dialog = new EqDialog(activity, manager, playlistEqConfig);
        dialog.initView();
        if (!show)
        {
            dialog.hideHostPanel();
        }
        dialog.show();
    }

    /**
     * Uses a caller-supplied VideoManager and its own cached settings, kept apart from the
     * playlist's settings. The host panel is hidden unless self holds slot 0.
     */
    public void showVideoEqualizer(VideoManager videoManager)
    {
        if (activity == null || videoManager == null)
        {
            return;
        }
        int state = clubStore.getMySlot();
        boolean hasProvideScreen = state == 0;
        if (equalizerConfig == null)
        {
            equalizerConfig = new AudioSettings(videoManager);
        }
        EqDialog dialog = new EqDialog(activity, videoManager, equalizerConfig);
        dialog.initView();
        if (!hasProvideScreen)
        {
            dialog.hideHostPanel();
        }
        dialog.show();
    }

    /**
     * Needs the audio stream's VideoManager. A previous dialog that is no longer showing has its
     * listeners unregistered first. The shared equalizer settings become LocalMusicManager's
     * current accompaniment, a new dialog opens, and a TrackLiveMusic event is recorded with live
     * type radio and the live id, which is empty without a room.
     */
    public void showMusicPlaylist()
    {
        if (mediaController == null)
        {
            return;
        }
        VideoManager manager = mediaController.getVideoManager();
        if (manager == null)
        {
            return;
        }
        if (playlistDialog != null && !playlistDialog.isShowing())
        {
            playlistDialog.unregisterListeners();
            playlistDialog = null;
        }
        if (playlistEqConfig == null)
        {
            playlistEqConfig = new AudioSettings(manager);
        }
        LocalMusicManager.getInstance().setCurrentAcco(playlistEqConfig);

        playlistDialog = new AudioRoomPlaylistDialog(activity);
        playlistDialog.bindVideoManager(manager);
        playlistDialog.show();
        String liveId = "";
        if (liveModel != null)
        {
            liveId = liveModel.id;
        }
        TrackLiveMusic trackModel = new TrackLiveMusic();
        trackModel.live_type = "radio";
        trackModel.live_id = liveId;
        RoomTracker.track(trackModel);
    }

    /**
     * Runs for audio clubs and multi-video rooms only. Manage items are loaded for this user. The
     * dialog opens only when the item list is non-empty and the activity is not finishing, and an
     * action picked there goes to ManageActionCallback. A failed load shows a toast.
     */
    public void showPublicChatManage()
    {
        if (liveModel == null || !liveModel.isAudioClub() && !liveModel.isMulti4Video())
        {
            return;
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        clubStore.loadManageItems(liveModel.id, uid, new HttpCallback()
        {
            public void handleResponse(HttpResponse2<ManageItemModel> response2)
            {
                if (response2 != null && response2.getResultEntity() != null && response2.getResultEntity().data != null && response2.getResultEntity().data.item != null)
                {
                    if (response2.getResultEntity().data.item.size() > 0)
                    {
                        List<ManageItemModel.ManageItem> managerItemList = response2.getResultEntity().data.item;
                        String now_action = response2.getResultEntity().data.now_action;
                        if (activity != null && !activity.isFinishing())
                        {
                            PublicChatManageDialog dialog = new PublicChatManageDialog(activity, managerItemList, now_action, new ManageActionCallback());
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(HttpResponse httpResponse)
            {
                handleResponse((HttpResponse2) httpResponse);
            }

            @Override
            public void onFail(int code, String msg)
            {
                ToastUtils.show("网络异常");
            }
        }).subscribe(new DefaultSubscriber("getManagerItemList-->showPublicChatManageDialog"));
    }

    /**
     * Loads the countdown config and passes the whole result entity to the callback. A failure
     * calls onActionListFailed instead.
     */
    public void showCountDownDialog(CountDownContract.CountDownCallback callback)
    {
        if (liveModel == null)
        {
            return;
        }
        SocialLiveNetManager.getCountDownConfig(liveModel.id, new HttpCallback()
        {
            public void handleResponse(HttpResponse2<SocialCountDownModel> response2)
            {
                if (response2 != null && response2.getResultEntity() != null)
                {
                    if (callback != null)
                    {
                        SocialCountDownModel socialCountDownModel = response2.getResultEntity();
                        callback.onModelLoaded(socialCountDownModel);
                    }
                }
            }

            @Override
            public void onSuccess(HttpResponse httpResponse)
            {
                handleResponse((HttpResponse2) httpResponse);
            }

            @Override
            public void onFail(int code, String msg)
            {
                if (callback != null)
                {
                    callback.onActionListFailed();
                }
            }
        }).subscribe(new DefaultSubscriber("SocialRoomCountDownDialog ---> getActionList"));
    }

    /**
     * On success the callback gets onStateChanged with the same action. On failure it gets
     * onActionSetFailed with that action and the server message is shown as a toast.
     */
    public void setCountDownAction(int action, CountDownContract.CountDownCallback countDownCallback)
    {
        if (liveModel == null)
        {
            return;
        }
        SocialLiveNetManager.setCountDownAction(liveModel.id, action, new HttpCallback()
        {
            public void handleResponse(HttpResponse2<BaseModel> response2)
            {
                if (response2 != null && response2.getResultEntity() != null)
                {
                    if (countDownCallback != null)
                    {
                        countDownCallback.onStateChanged(action);
                    }
                }
            }

            @Override
            public void onSuccess(HttpResponse response)
            {
                handleResponse((HttpResponse2) response);
            }


            @Override
            public void onFail(int code, String msg)
            {
                if (countDownCallback != null)
                {
                    countDownCallback.onActionSetFailed(action);
                }
                ToastUtils.show(msg);
            }
        }).subscribe(new DefaultSubscriber("SocialRoomCountDownDialog ---> setCountDownAction"));
    }

    /**
     * Pushes the current countdown to the seat view when the response has data; a failure shows
     * the server message.
     */
    public void getCountDownState()
    {
        if (liveModel == null)
        {
            return;
        }
        SocialLiveNetManager.getCountDownState(liveModel.id, new HttpCallback()
        {
            public void handleResponse(HttpResponse2<SocialCountDownTimeModel> response2)
            {
                if (response2 != null && response2.getResultEntity() != null && response2.getResultEntity().data != null)
                {
                    SocialCountDownTime countDownTime = response2.getResultEntity().data;
                    if (userView != null)
                    {
                        userView.showCountDown(countDownTime);
                    }
                }
            }

            @Override
            public void onSuccess(HttpResponse response)
            {
                handleResponse((HttpResponse2) response);

            }


            @Override
            public void onFail(int code, String msg)
            {
                ToastUtils.show(msg);
            }
        }).subscribe(new DefaultSubscriber("SocialRoomCountDownDialog ---> getCountDownState"));
    }

    /**
     * Needs liveModel.room. It updates the view passed in, not the pendantView field, and gives
     * that view the current liveModel before the status update.
     */
    public void updateEdenPendant(EdenPendantView pendantView)
    {
        if (!(liveModel == null || liveModel.room == null))
        {
            ClubLogger.log("ClubManager", "rsp :updateEdenPendantStatus");
            EdenNetManager.getPendantStatus(liveModel.id, liveModel.room.id, new HttpCallback()
            {
                public void handleResponse(HttpResponse2<EdenPendantStatusModel> response)
                {
                    if (response != null && response.getResultEntity() != null && response.getResultEntity().data != null)
                    {
                        ClubLogger.log("ClubManager", "rsp :" + response.getResponseString());
                        EdenPendantStatusModel.EdenPendantStatusData data = response.getResultEntity().data;
                        if (pendantView != null)
                        {
                            pendantView.setLiveModel(liveModel);
                            pendantView.updateView(data);
                        }
                    }
                }

                @Override
                public void onSuccess(HttpResponse response)
                {
                    handleResponse((HttpResponse2) response);
                }


                @Override
                public void onFail(int code, String msg)
                {
                    ClubLogger.log("ClubManager", "蜜屋挂件拉取异常" + msg);
                    ToastUtils.show(msg);
                }
            }).subscribe(new DefaultSubscriber("EdenPendantView ---> getEdenPendantState is in error"));
        }
    }

    /**
     * Sends the text as a broadcast from this user to the live with type 1 and the creator's id,
     * so liveModel.creator must be set. onPushSucceeded fires only when the response has a result
     * entity; a failed request calls onPushFailed.
     */
    public void sendBroadcast(String text, final AudioRoomChatView.PushCallback callback)
    {
        if (liveModel == null || clubStore == null)
        {
            return;
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        SocialLiveNetManager.sendBroadcast(uid, liveModel.id, text, 1, liveModel.creator.id, new HttpCallback()
        {
            public void handleResponse(HttpResponse2<BaseModel> response2)
            {
                if (response2 == null || response2.getResultEntity() == null)
                {
                    return;
                }
                if (callback != null)
                {
                    callback.onPushSucceeded();
                }
            }

            @Override
            public void onSuccess(HttpResponse httpResponse)
            {
                handleResponse((HttpResponse2) httpResponse);
            }

            @Override
            public void onFail(int code, String msg)
            {
                if (callback != null)
                {
                    callback.onPushFailed();
                }
            }
        }).subscribe(new DefaultSubscriber("ClubManager ---> sendBroadCast"));
    }

    /**
     * Asks the store to close the room and then tells roomStateListener onQuit through endLinking.
     * It does nothing when clubApiSender is null, and unlike release it leaves listeners and
     * streams in place.
     */
    public void release2()
    {
        if (clubApiSender == null)
        {
            return;
        }
        clubStore.closeRoom(() -> this.endLinking());
    }

    private void endLinking()
    {
        if (roomStateListener != null)
        {
            roomStateListener.onQuit();
        }
    }

    /**
     * Handler for the link button, set up in the constructor. Fast repeat clicks are ignored.
     * Managers get the manage dialog with no seat (-1), and audio-club guests get the guest
     * dialog. Multi-video guests who are unseated with link state 0 get the apply dialog; seated
     * or pending guests get the guest dialog.
     */
    public void onLinkButtonClick(View view)
    {
        if (view != null && ClickUtils.isFastClick(view))
        {
            return;
        }
        if (liveModel == null || !liveModel.isAudioClub() && !liveModel.isMulti4Video())
        {
            return;
        }
        if (ClubPermissionManager.isManager())
        {
            // 主持可以 上 麦
            manageController.createDialog(-1);
        }
        else if (liveModel.isAudioClub())
        {
            showGuestDialog(-1);
        }
        else if (liveModel.isMulti4Video())
        {
            if (clubStore.getMySlot() == -1 && clubStore.getLinkState() == 0)
            {
                showApplyLinkDialog(-1);
            }
            else
            {
                showGuestDialog(-1);
            }
        }
    }

    /**
     * When the user applies, the chosen seat type is sent and the dialog is dismissed 2000 ms
     * later through mainHandler. Errors from show and dismiss are swallowed, so a closed activity
     * does not crash here. The guest-dialog button first gives AudioLinkStateManager a chance to
     * show its auth dialog.
     */
    private void showApplyLinkDialog(int position)
    {
        MultiVideoApplyLinkDialog dialog = new MultiVideoApplyLinkDialog(activity);
        dialog.setPosition(position);
        dialog.setOnApplyEventListener(new MultiVideoApplyLinkDialog.ApplyEventListener()
        {
            @Override
            public void onApply(int seatType)
            {
                if (applyController != null)
                {
                    applyController.applyLinkWithType(seatType);
                }

                mainHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            dialog.dismiss();
                        }
                        catch (Exception ignored)
                        {

                        }
                    }
                }, 2000L);
            }

            @Override
            public void onOpenGuestDialog()
            {
                if (AudioLinkStateManager.getInstance().showAuthDialogIfNeeded(activity))
                {
                    return;
                }
                showGuestDialog(position);
            }
        });
        try
        {
            dialog.show();
        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Multi-video rooms whose apply mode is 0 get GuestPreviewDialog; every other case gets
     * GuestDialog, and both share one listener. A successful apply refreshes the apply state,
     * sends the request for the chosen position and shows a toast. onDialogShown runs only when
     * the dialog was not already showing.
     */
    private void showGuestDialog(int position)
    {
        InkeBaseBottomSheetDialog applyDialog;
        GuestDialog.OnEventListener listener = new GuestDialog.OnEventListener()
        {
            @Override
            public void onPreviewClick()
            {
                showPreviewDialog();
            }

            @Override
            public void onApplySuccess()
            {
                if (applyController != null)
                {
                    applyController.refreshApplyState(false);
                }

                sendApply(position);
                ToastUtils.show("连麦申请成功");
            }
        };
        if (liveModel != null && liveModel.isMulti4Video() && applyController != null && applyController.getApplyMode() == 0)
        {
            GuestPreviewDialog guestPreviewDialog = new GuestPreviewDialog(activity, applyController);
            applyDialog = guestPreviewDialog;
            guestPreviewDialog.setOnEventListener(listener);
            guestPreviewDialog.setPosition(position);
        }
        else
        {
            GuestDialog guestDialog = new GuestDialog(activity, applyController);
            applyDialog = guestDialog;
            guestDialog.setOnEventListener(listener);
            guestDialog.setRequestPosition(position);
        }
        if (!applyDialog.isShowing())
        {
            ClubWidgetHelper.showDialog(applyDialog);
            applyController.onDialogShown();
        }
    }

    /**
     * Tears down local state after self left a seat. It stops the stream and resets the button to
     * slot -1, state 0. The presenter is told the previous link state and 0; that state is read
     * before setLinkState(0) below, so the order matters. Self mute and the anchor-mute flag are
     * cleared, the end dialog opens, and BooleanFlag(true) is posted.
     */
    private void onSelfUnlinked()
    {
        if (mediaController != null)
        {
            mediaController.stopStreaming();
        }
        if (clubView != null)
        {
            clubView.onSlotStateChanged(-1, 0);
        }
        if (ClubPermissionManager.isManager())
        {
            manageController.onSeatChanged(clubStore.getLinkState(), 0);
        }
        else
        {
            applyController.updateApplyState(clubStore.getLinkState(), 0);
        }

        clubStore.setSelfMute(0);
        clubStore.setLinkState(0);

        if (roomStateListener != null)
        {
            roomStateListener.onMicStateChanged(false);
        }

        mutedByAnchor = false;

        showLinkEndDialog();
        BooleanFlag freeFlagEvent = new BooleanFlag(true);
        EventBus.getDefault().post(freeFlagEvent);
    }

    /**
     * True when self's seat has muted set and a non-zero muteState. After a hug, this decides
     * whether a mute is sent right away.
     */
    private boolean isSelfHeld(List<MicSlotEntity> slots)
    {
        if (slots == null || slots.isEmpty())
        {
            return false;
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        for (MicSlotEntity slot : slots)
        {
            if (slot.user.id == uid && slot.muted && slot.muteState != 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses one end dialog. It reloads the score list for this user, live and creator with the
     * tag audiolive, then shows it; liveModel and its creator must be set.
     */
    private void showLinkEndDialog()
    {
        if (linkEndDialog == null)
        {
            linkEndDialog = new MakeFriendUserLinkEndDialog(activity);
        }

        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        linkEndDialog.loadScoreList(uid, liveModel.id, liveModel.creator.id, "audiolive");
        ClubWidgetHelper.showDialog(linkEndDialog);
    }

    private boolean containsSelf(List<MicSlotEntity> slots)
    {
        if (slots == null || slots.isEmpty())
        {
            return false;
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        for (MicSlotEntity slot : slots)
        {
            if (slot.user.id == uid)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same uid match as containsSelf, but returns self's seat (first match) or null.
     */
    private MicSlotEntity findSelf(List<MicSlotEntity> slots)
    {
        if (slots == null || slots.isEmpty())
        {
            return null;
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        for (MicSlotEntity slot : slots)
        {
            if (slot.user.id == uid)
            {
                return slot;
            }
        }
        return null;
    }

    /**
     * Sets the static flag, reports the mute to the server with source owner, then tells the seat
     * view the mute value.
     */
    private void applyAnchorMute(MuteMessage muteMessage)
    {
        mutedByAnchor = true;
        clubApiSender.sendMuteFrom(ClubWidgetHelper.getRoomType(liveModel), muteMessage.mute, "owner");
        if (userView != null)
        {
            userView.onMutedByAnchor(muteMessage.mute);
        }
    }

    /**
     * Runs when self has just been given a seat. Publishing starts first, then self is found among
     * entries that carry a tag. For that entry the tag and slot go to the stream, a mic prompt is
     * sent with the broadcast timestamp, and AudioLinkStateManager takes its muteState as mode. If
     * no self entry has a tag, those three steps are skipped, but the link state still becomes 2
     * with a start time. The closing notifications mirror onSelfUnlinked with 2 and
     * BooleanFlag(false).
     */
    private void onSelfLinked(LinkSlotsInfo linkSlotsInfo)
    {
        if (mediaController != null)
        {
            mediaController.startPublishing(liveModel, linkSlotsInfo);
        }

        MicSlotEntity self = null;
        for (MicSlotEntity entity : linkSlotsInfo.users)
        {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (entity.user.id == uid)
            {
                if (entity.tag != null)
                {
                    self = entity;
                    break;
                }
            }
        }

        // 改变  ticket
        if (mediaController != null && self != null)
        {
            mediaController.sendStreamMessage(self.tag, self.slot);
            clubApiSender.sendMicPrompt(ClubWidgetHelper.getRoomType(liveModel), linkSlotsInfo.timestamp);
            AudioLinkStateManager.getInstance().setMode(self.muteState);
        }
        if (clubStore != null)
        {
            clubStore.setLinkState(2);
            clubStore.setLinkStartTime(System.currentTimeMillis());
        }
        if (ClubPermissionManager.isManager())
        {
            // The previous link state is read here after it was already set to 2, so the manage
            // presenter receives 2 for both arguments when the store exists.
            manageController.onSeatChanged(clubStore.getLinkState(), 2);
        }
        else
        {
            applyController.updateApplyState(clubStore.getLinkState(), 2);
        }
        if (clubView != null)
        {
            clubView.onSlotStateChanged(-1, 2);
        }

        if (roomStateListener != null)
        {
            roomStateListener.onMicStateChanged(true);
        }
        BooleanFlag freeFlagEvent = new BooleanFlag(false);
        EventBus.getDefault().post(freeFlagEvent);
    }

    /**
     * Undoes the constructor and init: detaches the observer, hides the video view, clears roles,
     * closes and reloads the manage presenter, and unregisters from EventBus. It then drops
     * playlist listeners, clears the button, unbinds and destroys the stream, resets the store and
     * the apply presenter, clears pending invitations and anchor mute, drops queued posts and
     * releases both animators.
     */
    public void release()
    {
        IKLog.info("ClubManager", "release: ");

        if (messageListener != null)
        {
            messageListener.clearListener();
            RoomEventCenter.getInstance().removeListener(messageListener);
        }

        if (isMulti4Video())
        {
            if (userView instanceof MultiAudioLinkContract)
            {
                MultiAudioLinkContract callback = (MultiAudioLinkContract) userView;
                callback.hide();
            }
        }

        // Role state behind the static ClubPermissionManager calls is cleared here so that it does
        // not carry into another room.
        ClubPermissionManager.clearPermission();
        manageController.dismissDialog();
        manageController.reload();

        equalizerConfig = null;
        EventBus.getDefault().unregister(this);
        if (playlistDialog != null)
        {
            playlistDialog.unregisterListeners();
            playlistDialog = null;
        }
        if (clubView != null)
        {
            clubView.clearEntries();
        }

        if (mediaController != null)
        {
            mediaController.bindLinkUser((AudioRoomLinkUserCallback) null);
            mediaController.releaseRoomStream();
            mediaController.destroy();
        }
        mediaController = null;

        if (clubStore != null)
        {
            clubStore.reset();
        }
        if (applyController != null)
        {
            applyController.release();
        }
        mutedByAnchor = false;
        pendingSlt = -1;
        pendingOpUid = -1;

        // Removes every queued post on the main handler, including a pending 2000 ms dialog
        // dismiss and any socket handler that has not run yet.
        mainHandler.removeCallbacksAndMessages(null);

        rootView = null;
        if (gvgAnimator != null)
        {
            gvgAnimator.release();
        }
        gvgAnimator = null;

        if (svgaAnimator != null)
        {
            svgaAnimator.release();
        }
        svgaAnimator = null;
    }

    public void onStreamStopped()
    {
    }

    /**
     * Seat tap. roomStateListener can veto it through isInterceptClick. Multi-video rooms go to
     * the video handler, and other rooms to the audio handler with no gift.
     */
    @Override
    public void onSeatSelected(MicSlotEntity slot, int position)
    {
        if (roomStateListener != null && roomStateListener.isInterceptClick())
        {
            return;
        }
        if (isMulti4Video())
        {
            handleVideoSeatClick(slot, position);
        }
        else
        {
            handleAudioSeatClick(slot, position);
        }
    }

    /**
     * Same routing as onSeatSelected but carries a gift id. In multi-video rooms the gift id is
     * not passed on.
     */
    @Override
    public void onSeatAction(MicSlotEntity slot, int position, int giftId)
    {
        if (roomStateListener != null && roomStateListener.isInterceptClick())
        {
            return;
        }
        if (isMulti4Video())
        {
            handleVideoSeatClick(slot, position);
        }
        else
        {
            handleSeatClick(slot, position, giftId);
        }
    }

    /**
     * Opens the love-value list for a seat. Type 1 is used for an online host or a user who is
     * only a manager, type 2 for everyone else, and mode 2 forces type 2. For example, a user who
     * is only a manager gets 1 in mode 0 and 2 in mode 2.
     */
    @Override
    public void onLinkSelected(MicSlotEntity slot)
    {
        if (slot == null)
        {
            return;
        }
        int type = !ClubPermissionManager.isOnlineHost() && !ClubPermissionManager.isOnlyManager() ? 2 : 1;
        if (getMode() == 2)
        {
            type = 2;
        }
        MakeFriendLoveValueListDialog dialog = new MakeFriendLoveValueListDialog(activity, type, liveModel, slot);
        ClubWidgetHelper.showDialog(dialog);
    }

    /**
     * A tap on an empty position reaches the same handlers with a null slot.
     */
    @Override
    public void onPositionChanged(int position)
    {
        if (roomStateListener != null && roomStateListener.isInterceptClick())
        {
            return;
        }
        if (isMulti4Video())
        {
            handleVideoSeatClick(null, position);
        }
        else
        {
            handleAudioSeatClick(null, position);
        }
    }

    /**
     * Multi-video tap logic. On empty position 0, managers and offline hosts put themselves on
     * slot 0 unless already linked (toast); others get a toast. Occupied seats go to
     * onSelfSlotClick for users who are only managers or for self; otherwise a user card opens. On
     * an empty guest seat, a manager whose slot is 0 or less opens the manage dialog there. An
     * unseated guest gets the apply dialog when link state is 0, otherwise the guest dialog.
     * Seated users do not jump between seats here.
     */
    private void handleVideoSeatClick(MicSlotEntity clickedSlot, int position)
    {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (position == 0)
        {
            // 主持上麦
            if (clickedSlot == null)
            {
                if (ClubPermissionManager.isManager() || ClubPermissionManager.isOfflineHost())
                {
                    if (clubStore.isLinked())
                    {
                        ToastUtils.show(AppContext.getString(R.string.audio_change_dis_error));
                        return;
                    }

                    if (clubStore == null || clubApiSender == null)
                    {
                        return;
                    }
                    clubApiSender.sendHugUser(ClubWidgetHelper.getRoomType(liveModel), uid, 0, clubStore.getVersion());
                }
                else
                {
                    ToastUtils.show("您无主持麦位权限，请上嘉宾麦");
                    return;
                }
            }
            else
            {
                // 其他用户点击了，头像
                if (ClubPermissionManager.isOnlyManager())
                {
                    onSelfSlotClick(clickedSlot);
                }
                else if (clickedSlot.user.id == uid)
                {
                    // 点击自己的
                    onSelfSlotClick(clickedSlot);
                }
                else
                {
                    openUserCard(clickedSlot);
                }
            }
        }
        else
        {
            if (clickedSlot == null)
            {
                // 嘉宾申请
                if (ClubPermissionManager.isManager())
                {
                    if (clubStore.getMySlot() <= 0)
                    {
                        manageController.createDialog(position);
                    }
                }
                else
                {
                    if (clubStore.getMySlot() == -1)
                    {
                        // 点击了  坑位  头像空
                        if (clubStore.getLinkState() == 0)
                        {
                            showApplyLinkDialog(position);
                        }
                        else
                        {
                            showGuestDialog(position);
                        }
                    }
                }
            }
            else
            {
                if (ClubPermissionManager.isOnlyManager())
                {
                    onSelfSlotClick(clickedSlot);
                }
                else if (clickedSlot.user.id == uid)
                {
                    // 点击自己的
                    onSelfSlotClick(clickedSlot);
                }
                else
                {
                    openUserCard(clickedSlot);
                }
            }
        }
    }

    private void handleAudioSeatClick(MicSlotEntity clickedSlot, int position)
    {
        // Audio taps carry no gift, so -1 skips the gift preselection.
        handleSeatClick(clickedSlot, position, -1);
    }

    /**
     * Audio-room tap logic, like the video version for the host seat and occupied seats, with two
     * differences. First, a seated user tapping an empty guest seat sends a jump from the current
     * slot: a guest on slot 2 tapping position 5 sends sendUserJump(..., 2, 5), while a manager
     * who is unseated or on slot 0 opens the manage dialog for 5. Second, a positive gift id is
     * stored before another user's card opens.
     */
    private void handleSeatClick(MicSlotEntity clickedSlot, int position, int giftId)
    {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (position == 0)
        {
            // 主持上麦
            if (clickedSlot == null)
            {
                if (ClubPermissionManager.isManager() || ClubPermissionManager.isOfflineHost())
                {
                    if (clubStore.isLinked())
                    {
                        ToastUtils.show(AppContext.getString(R.string.audio_change_dis_error));
                        return;
                    }

                    if (clubStore == null || clubApiSender == null)
                    {
                        return;
                    }
                    clubApiSender.sendHugUser(ClubWidgetHelper.getRoomType(liveModel), uid, 0, clubStore.getVersion());
                }
                else
                {
                    ToastUtils.show("您无主持麦位权限，请上嘉宾麦");
                    return;
                }
            }
            else
            {
                // 其他用户点击了，头像
                if (ClubPermissionManager.isOnlyManager())
                {
                    onSelfSlotClick(clickedSlot);
                }
                else if (clickedSlot.user.id == uid)
                {
                    // 点击自己的
                    onSelfSlotClick(clickedSlot);
                }
                else
                {
                    openUserCard(clickedSlot);
                }
            }
        }
        else
        {
            if (clickedSlot == null)
            {
                // 嘉宾申请
                if (ClubPermissionManager.isManager())
                {
                    if (clubStore.getMySlot() <= 0)
                    {
                        manageController.createDialog(position);
                    }
                    else
                    {
                        ClubLinkSender.sendUserJump(ClubWidgetHelper.getRoomType(liveModel),
                                        this.liveModel.id, uid, clubStore.getMySlot(), position);
                    }
                }
                else
                {
                    if (clubStore.getMySlot() == -1)
                    {
                        // 点击了  坑位  头像空
                        showGuestDialog(position);
                    }
                    else
                    {
                        ClubLinkSender.sendUserJump(ClubWidgetHelper.getRoomType(liveModel),
                                        this.liveModel.id, uid, clubStore.getMySlot(), position);
                    }
                }
            }
            else
            {
                if (ClubPermissionManager.isOnlyManager())
                {
                    onSelfSlotClick(clickedSlot);
                }
                else if (clickedSlot.user.id == uid)
                {
                    // 点击自己的
                    onSelfSlotClick(clickedSlot);
                }
                else
                {
                    // 预选礼物
                    if (giftId > 0)
                    {
                        defaultSelectGiftPref.set((long) giftId);
                    }
                    openUserCard(clickedSlot);
                }
            }
        }
    }

    /**
     * Hides the soft keyboard, then posts the tapped seat on EventBus.
     */
    private void openUserCard(MicSlotEntity targetSlot)
    {
        KeyboardUtils.hideKeyboard(activity);
        EventBus.getDefault().post(new ClubClickLinkedUserEvent(targetSlot));
    }

    @Override
    public void onLinkUsersBroadcast(LinkSlotsInfo linkSlotsInfo)
    {
        // Socket callback; the work is moved to the main thread.
        mainHandler.post(() -> handleLinkUsersBroadcast(linkSlotsInfo));
    }

    /**
     * The broadcast is applied only when checkVersion accepts its timestamp. The timestamp is
     * stored before the redraw, so the next check compares against it. With no store, everything
     * is dropped. Multi-video and audio rooms then take different update paths.
     */
    private void handleLinkUsersBroadcast(LinkSlotsInfo linkSlotsInfo)
    {
        IKLog.info("ClubManager", "onLinkUsersBroadcast: ");
        if (clubStore != null)
        {
            if (clubStore.checkVersion(linkSlotsInfo.timestamp))
            {
                clubStore.setVersion(linkSlotsInfo.timestamp);
            }
            else
            {
                return;
            }
        }
        else
        {
            return;
        }

        if (isMulti4Video())
        {
            updateVideoLinkUsers(linkSlotsInfo.users, linkSlotsInfo.timestamp);
        }
        else
        {
            updateAudioLinkUsers(linkSlotsInfo.users, linkSlotsInfo.timestamp);
        }
    }

    /**
     * Order: the view is redrawn first, then the unlink teardown runs while the store still holds
     * the previous links. After that the store is updated, self's muteState sets the seat type (1
     * enables), and a ClubLinkModelChangeEvent goes out with the fresh list.
     */
    private void updateVideoLinkUsers(List<MicSlotEntity> slots, long version)
    {
        userView.updateSeats(slots);
        if (clubStore.isLinked() && !containsSelf(slots))
        {
            // 被下麦之后，心跳停止
            onSelfUnlinked();
        }
        clubStore.updateLinks(slots);

        MicSlotEntity selfSlot = findSelf(slots);

        if (selfSlot != null && this.liveModel != null && this.liveModel.isMulti4Video())
        {
            updateSeatType(selfSlot.muteState);
        }
        EventBus.getDefault().post(new ClubLinkModelChangeEvent(getLiveLinkModels()));
    }

    /**
     * The stream controller gets the new seats and version before the view, so publishing follows
     * the same list. Self's position field equal to 1 becomes the setMicEnabled argument. The
     * unlink teardown runs before the store takes the new links.
     */
    private void updateAudioLinkUsers(List<MicSlotEntity> slots, long version)
    {
        if (mediaController != null)
        {
            mediaController.updateLinkUsers(liveModel, slots, version);
        }
        userView.updateSeats(slots);
        if (clubStore.isLinked() && !containsSelf(slots))
        {
            // 被下麦之后，心跳停止
            onSelfUnlinked();
        }
        MicSlotEntity entity = findSelf(slots);
        if (entity != null && mediaController != null)
        {
            boolean muted = entity.position == 1;
            mediaController.setMicEnabled(muted);
        }
        clubStore.updateLinks(slots);
        EventBus.getDefault().post(new ClubLinkModelChangeEvent(getLiveLinkModels()));
    }

    @Override
    public void onUserLinkMK(LinkSlotsInfo linkSlotsInfo)
    {
        mainHandler.post(() -> handleUserLinkMK(linkSlotsInfo));
    }

    /**
     * Hug or seat-switch message, gated by checkVersion like the seat broadcast. If self is
     * already linked, only a mic prompt with the new version is sent. Otherwise it needs a seat
     * view: seats and store are updated and onSelfLinked runs. If self's seat arrived muted, a
     * mute of 1 follows, sent by uid for managers or with source self for others.
     */
    private void handleUserLinkMK(LinkSlotsInfo linkSlotsInfo)
    {
        IKLog.info("ClubManager", "onUserLinkMK: ");
        if (clubStore == null)
        {
            return;
        }
        if (clubStore.checkVersion(linkSlotsInfo.timestamp))
        {
            clubStore.setVersion(linkSlotsInfo.timestamp);
        }
        else
        {
            return;
        }

        if (clubStore.isLinked())
        {
            // 切麦
            clubApiSender.sendMicPrompt(ClubWidgetHelper.getRoomType(liveModel), clubStore.getVersion());
        }
        else
        {
            if (userView == null)
            {
                return;
            }
            userView.updateSeats(linkSlotsInfo.users);
            updateLinkModels(linkSlotsInfo.users);
            onSelfLinked(linkSlotsInfo);
            // 需要收 mk 断流，被抱人的
            boolean needDisable = isSelfHeld(linkSlotsInfo.users);
            if (needDisable)
            {
                if (ClubPermissionManager.isManager())
                {
                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    clubApiSender.sendMute(ClubWidgetHelper.getRoomType(liveModel), liveModel.id, uid, 1);
                }
                else
                {
                    clubApiSender.sendMuteFrom(ClubWidgetHelper.getRoomType(liveModel), 1, "self");
                }
            }
        }
    }

    private void updateLinkModels(List<MicSlotEntity> linkSlotEntities)
    {
        if (clubStore != null)
        {
            clubStore.updateLinks(linkSlotEntities);
            EventBus.getDefault().post(new ClubLinkModelChangeEvent(getLiveLinkModels()));
        }
    }

    /**
     * Love values go straight to the seat view.
     */
    private void handleLoveValues(List mLiveLinkModels)
    {
        userView.showLoveValues(mLiveLinkModels);
    }

    @Override
    public void onLoveValuesChanged(List<MakeFriendAudiosLoveValue> values)
    {
        mainHandler.post(() -> handleLoveValues(values));
    }

    @Override
    public void onLinkMKAgree(ClubLinkMKAgreeModel agreeModel)
    {
        mainHandler.post(() -> handleLinkMKAgree(agreeModel));
    }

    /**
     * Audio clubs: an accepted version is stored and agree is acknowledged at once with the slot
     * and live types. Multi-video: when the operator is self and the user holds a host or manager
     * role, the same acknowledgement is sent and the seat type applied. Any other invitation opens
     * the invite dialog, and the version is written only when the user answers. A rejected version
     * drops the message.
     */
    private void handleLinkMKAgree(ClubLinkMKAgreeModel agreeModel)
    {
        IKLog.info("ClubManager", "onLinkMKAgree: hl_invite" + agreeModel.seat_type);
        if (liveModel == null)
        {
            return;
        }
        if (liveModel.isAudioClub())
        {
            if (clubStore != null && clubStore.checkVersion(agreeModel.version))
            {
                clubStore.setVersion(agreeModel.version);
                clubApiSender.sendUserAckMic("agree", ClubWidgetHelper.getRoomType(liveModel), clubStore.getVersion(), agreeModel.slt, clubStore.getLiveType(), clubStore.getSubLiveType());
            }
            else
            {
                return;
            }
        }
        else if (liveModel.isMulti4Video())
        {
            if (clubStore != null && clubStore.checkVersion(agreeModel.version))
            {
                int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                // 主播给别人发邀请连麦
                if (agreeModel.op_uid == uid && (ClubPermissionManager.isOfflineHost() || ClubPermissionManager.isManager() || ClubPermissionManager.isOnlyManager()))
                {
                    clubStore.setVersion(agreeModel.version);
                    clubApiSender.sendUserAckMic("agree", ClubWidgetHelper.getRoomType(liveModel), clubStore.getVersion(), agreeModel.slt, clubStore.getLiveType(), clubStore.getSubLiveType());
                    updateSeatType(agreeModel.seat_type);
                }
                else
                {
                    showLinkInviteDialog(agreeModel);
                }
            }
            else
            {
                return;
            }
        }
    }

    /**
     * A new dialog is built for each invitation. Agree re-checks the version, acknowledges agree
     * and applies the seat type. Reject and the back key both acknowledge reject, set link state
     * to 0 and refresh the apply state with true.
     */
    private void showLinkInviteDialog(ClubLinkMKAgreeModel model)
    {
        inviteDialog = new MultiVideoLinkInviteDialog(activity, liveModel);
        inviteDialog.setOnInviteEventListener(new MultiVideoLinkInviteDialog.InviteEventListener()
        {
            @Override
            public void onReject()
            {
                clubStore.setVersion(model.version);

                // The version is written just before this check. The check therefore compares a
                // version with itself and returns here unless checkVersion accepts an equal
                // value.
                if (clubStore == null || !clubStore.checkVersion(model.version))
                {
                    return;
                }

                clubStore.setVersion(model.version);
                clubApiSender.sendUserAckMic("reject", ClubWidgetHelper.getRoomType(liveModel), clubStore.getVersion(), model.slt, clubStore.getLiveType(), clubStore.getSubLiveType());
                clubStore.setLinkState(0);
                if (applyController != null)
                {
                    applyController.refreshApplyState(true);
                }
            }

            @Override
            public void onAgree()
            {
                if (clubStore == null || !clubStore.checkVersion(model.version))
                {
                    return;
                }

                clubStore.setVersion(model.version);
                clubApiSender.sendUserAckMic("agree", ClubWidgetHelper.getRoomType(liveModel), clubStore.getVersion(), model.slt, clubStore.getLiveType(), clubStore.getSubLiveType());
                updateSeatType(model.seat_type);
            }
        });
        // Only the first back press (repeat count 0) is handled. With a stale version the dialog
        // just closes without replying; otherwise it replies reject as the reject button does. The
        // event is consumed in both cases.
        inviteDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent)
            {
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0)
                {
                    if (clubStore == null || !clubStore.checkVersion(model.version))
                    {
                        dialogInterface.dismiss();
                        return true;
                    }
                    clubStore.setVersion(model.version);
                    clubApiSender.sendUserAckMic("reject", ClubWidgetHelper.getRoomType(liveModel), clubStore.getVersion(), model.slt, clubStore.getLiveType(), clubStore.getSubLiveType());
                    clubStore.setLinkState(0);
                    if (applyController != null)
                    {
                        applyController.refreshApplyState(true);
                    }

                    dialogInterface.dismiss();
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });
        try
        {
            inviteDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onApplyListChanged(int mode)
    {
        mainHandler.post(() -> handleApplyListChanged());
    }

    /**
     * The link button is shown again, then managers reload the manage menu and guests reload the
     * apply list.
     */
    private void handleApplyListChanged()
    {
        if (clubView != null)
        {
            clubView.showLinkButton();
        }
        if (ClubPermissionManager.isManager())
        {
            manageController.loadMenu();
        }
        else
        {
            applyController.refreshApplyList();
        }
    }

    @Override
    public void onLinkInviteMKAgree(ClubLinkMKAgreeModel eventAgreeModel)
    {
        mainHandler.post(() -> handleLinkInviteMKAgree(eventAgreeModel));
    }

    /**
     * Another user invites self to a seat, which is ignored when self is already linked. Audio
     * clubs with audio permission acknowledge agree to the inviter right away. In multi-video
     * rooms with record permission, ordinary users, and any invite with a non-zero dis_slt, get
     * the confirm dialog. Host roles with dis_slt 0 agree directly and apply the seat type.
     * Without permission, the whole model is kept and record permissions are requested with code
     * 303.
     */
    private void handleLinkInviteMKAgree(ClubLinkMKAgreeModel eventAgreeModel)
    {
        IKLog.info("ClubManager", "onLinkInviteMKAgree:hl_hold_user " + eventAgreeModel.seat_type);
        if (clubStore == null || clubApiSender == null || liveModel == null)
        {
            return;
        }
        if (liveModel.isAudioClub())
        {
            if (clubStore.isLinked())
            {
                return;
            }
            if (PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS))
            {
                clubApiSender.sendUserAckBeingHugged(ClubWidgetHelper.getRoomType(liveModel), clubStore.getVersion(), "agree", eventAgreeModel.slt, eventAgreeModel.op_uid);
            }
            else
            {
                ToastUtils.show("您被邀请上麦");
                // The invited slot and inviter are kept for later. After an audio permission grant,
                // the AudioPermissionGrantedEvent handler replies "agree" with pendingSlt and
                // pendingOpUid.
                pendingSlt = eventAgreeModel.slt;
                pendingOpUid = eventAgreeModel.op_uid;
                String[] permissions = PermissionManager.getDeniedPermissions(activity, PermissionManager.AUDIO_PERMISSIONS);
                if (permissions != null && permissions.length > 0)
                {
                    PermissionHelper.requestPermissions(activity, AppContext.getString(R.string.apply_for_permission), 300, permissions);
                }
            }
        }
        else if (liveModel.isMulti4Video())
        {
            if (clubStore.isLinked())
            {
                return;
            }
            if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS))
            {
                if (!ClubPermissionManager.isOfflineHost() && !ClubPermissionManager.isManager() && !ClubPermissionManager.isOnlyManager() || eventAgreeModel.dis_slt != 0)
                {
                    showInviteConfirmDialog(eventAgreeModel);
                }
                else
                {
                    if (clubApiSender != null)
                    {
                        clubApiSender.sendUserAckBeingHugged(ClubWidgetHelper.getRoomType(liveModel), clubStore.getVersion(), "agree", eventAgreeModel.slt, eventAgreeModel.op_uid);
                    }
                    updateSeatType(eventAgreeModel.seat_type);
                }
            }
            else
            {
                // 申请视频权限
                pendingAgreeModel = eventAgreeModel;
                ToastUtils.show("您被邀请上麦");
                pendingSlt = eventAgreeModel.slt;
                pendingOpUid = eventAgreeModel.op_uid;
                String[] permissions = PermissionManager.getDeniedPermissions(activity, PermissionManager.RECORD_PERMISSIONS);
                if (permissions != null && permissions.length > 0)
                {
                    PermissionHelper.requestPermissions(activity, AppContext.getString(R.string.apply_for_permission), 303, permissions);
                }
            }
        }
    }

    /**
     * The dialog is built once, but the click listener is replaced on every call, so the buttons
     * answer the latest invitation. Cancel acknowledges reject; confirm applies the seat type,
     * then acknowledges agree; both use the current store version. seat_type 1 picks the
     * voice-invite text and any other value the video text, with an empty nick when none was sent.
     */
    private void showInviteConfirmDialog(ClubLinkMKAgreeModel eventAgreeModel)
    {
        if (confirmDialog == null && activity != null && liveModel != null)
        {
            confirmDialog = new InviteMKConfirmDialog(activity);
            confirmDialog.setRightBtnText("确定");
            confirmDialog.hideTitle();
            confirmDialog.setOnKeyListener(null);
            confirmDialog.setRightBtnTextColor(Color.parseColor("#04C7B7"));
        }
        confirmDialog.setInviteTarget(eventAgreeModel.to);
        confirmDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener()
        {
            @Override
            public void onCancel(InkeDialogTwoButton dialog)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }

                if (clubApiSender != null)
                {
                    clubApiSender.sendUserAckBeingHugged(ClubWidgetHelper.getRoomType(liveModel), clubStore.getVersion(), "reject", eventAgreeModel.slt, eventAgreeModel.op_uid);
                }
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }

                updateSeatType(eventAgreeModel.seat_type);
                if (clubApiSender != null)
                {
                    clubApiSender.sendUserAckBeingHugged(ClubWidgetHelper.getRoomType(liveModel), clubStore.getVersion(), "agree", eventAgreeModel.slt, eventAgreeModel.op_uid);
                }
            }
        });
        String nick = "";
        if (!TextUtils.isEmpty(eventAgreeModel.nick))
        {
            nick = eventAgreeModel.nick;
        }
        if (eventAgreeModel.seat_type == 1)
        {
            confirmDialog.setContent(nick + "邀请你语音连麦互动");
        }
        else
        {
            confirmDialog.setContent(nick + "邀请你视频连麦互动");
        }
        try
        {
            confirmDialog.show();
        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Null events are dropped before posting.
     */
    @Override
    public void onKeepAlive(KeepAliveEvent eventKeepAlive)
    {
        if (eventKeepAlive == null)
        {
            return;
        }
        mainHandler.post(() -> handleKeepAlive(eventKeepAlive));
    }

    private void handleKeepAlive(KeepAliveEvent eventKeepAlive)
    {
        if (eventKeepAlive.isError601())
        {
            if (clubStore.isLinked())
            {
                // Error 601 on keep-alive while linked sends the quit for self's slot with the
                // stored version, live type and sub live type.
                ClubLinkSender.sendQuitMic(ClubWidgetHelper.getRoomType(liveModel),
                                clubStore.getVersion(),
                                clubStore.getMySlot(),
                                clubStore.getLiveType(),
                                clubStore.getSubLiveType());
            }
        }
    }

    @Override
    public void onMutedByAnchor(MuteMessage muteMessage)
    {
        if (muteMessage == null)
        {
            return;
        }
        IKLog.info("ClubManager", "onMutedByAnchor: ");
        mainHandler.post(() -> handleMutedByAnchor(muteMessage));
    }

    private void handleMutedByAnchor(MuteMessage muteMessage)
    {
        // The anchor mute is applied on the main thread.
        applyAnchorMute(muteMessage);
    }

    @Override
    public void onPermissionChanged(ClubPermissionModel permissionModel)
    {
        if (permissionModel == null)
        {
            return;
        }
        mainHandler.post(() -> handlePermissionChanged(permissionModel));
    }

    /**
     * Applies only to messages addressed to self; a to_uid of 0 or another user's id is ignored.
     * The old roles are read before setPermission so that changes can be detected. The manage
     * dialog closes when manager rights are lost, and AdminRoleChangedEvent is posted when the
     * only-manager flag flips either way.
     */
    private void handlePermissionChanged(ClubPermissionModel permissionModel)
    {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (permissionModel.to_uid == 0 || permissionModel.to_uid != uid)
        {
            return;
        }

        boolean isManagerOld = ClubPermissionManager.isManager();
        boolean isOnlyManagerOld = ClubPermissionManager.isOnlyManager();

        ClubPermissionManager.setPermission(permissionModel);
        if (roomStateListener != null)
        {
            roomStateListener.refreshPermission();
        }
        if (isManagerOld && !permissionModel.isManager())
        {
            // 变成 普通用户
            manageController.dismissDialog();
        }
        if (userView != null)
        {
            userView.refreshPermission();
        }
        if (isOnlyManagerOld != permissionModel.isOnlyManager())
        {
            EventBus.getDefault().post(new AdminRoleChangedEvent());
        }
    }

    @Override
    public void onLinkApply(LinkApplyMessage linkApplyMessage)
    {
        mainHandler.post(() -> handleLinkApply(linkApplyMessage));
    }

    /**
     * Apply messages go to the presenter that matches the user's current role.
     */
    private void handleLinkApply(LinkApplyMessage linkApplyMessage)
    {
        if (ClubPermissionManager.isManager())
        {
            manageController.onLinkApply(linkApplyMessage);
        }
        else
            applyController.onLinkApply(linkApplyMessage);
    }

    @Override
    public void onMuteResponse(MuteResponseMessage muteResponseMessage)
    {
        mainHandler.post(() -> handleMuteResponse(muteResponseMessage));
    }

    /**
     * In audio rooms, a mute message about self turns the mic flag on when mute is 1; multi-video
     * rooms skip the stream. After that the store's self mute is updated, the role's presenter is
     * told (managers through onSeatRemoved with user and mute, guests through onMuteChanged), and
     * the seat view last.
     */
    private void handleMuteResponse(MuteResponseMessage muteResponseMessage)
    {
        if (liveModel == null || liveModel.isMulti4Video())
        {
        }
        else
        {
            if (mediaController != null && muteResponseMessage.userid == ServiceLocator.getInstance().getService(LoginService.class).getUid())
            {
                mediaController.setMicEnabled(muteResponseMessage.mute == 1);
            }
        }

        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (muteResponseMessage.userid == uid)
        {
            clubStore.setSelfMute(muteResponseMessage.mute);
        }
        if (ClubPermissionManager.isManager())
        {
            manageController.onSeatRemoved(muteResponseMessage.userid, muteResponseMessage.mute);
        }
        else
        {
            applyController.onMuteChanged(muteResponseMessage.mute, muteResponseMessage.userid);
        }
        if (userView != null)
        {
            userView.onUserMuteChanged(muteResponseMessage.userid, muteResponseMessage.mute);
        }
    }

    @Override
    public void onUserMuted(MuteMessage muteMessage)
    {
        mainHandler.post(() -> handleUserMuted(muteMessage));
    }

    /**
     * Keyed by op_uid. Only managers' presenter and the seat view hear about it; the guest
     * presenter is not told.
     */
    private void handleUserMuted(MuteMessage muteMessage)
    {
        if (ClubPermissionManager.isManager())
        {
            manageController.onSeatRemoved(muteMessage.op_uid, muteMessage.mute);
        }
        if (userView != null)
        {
            userView.onUserMuteChanged(muteMessage.op_uid, muteMessage.mute);
        }
    }

    @Override
    public void onQuitMicResponse(SioMessage sioMessage)
    {
        mainHandler.post(() -> handleQuitMicResponse(sioMessage));
    }

    /**
     * On success, the presenter gets the current link state and 0, and self mute is cleared. This
     * handler leaves the seat list and the stream untouched.
     */
    private void handleQuitMicResponse(SioMessage sioMessage)
    {
        IKLog.info("ClubManager", "onQuitMicResponse: ");
        if (sioMessage.isSuccess())
        {
            if (ClubPermissionManager.isManager())
            {
                manageController.onSeatChanged(clubStore.getLinkState(), 0);
            }
            else
            {
                applyController.updateApplyState(clubStore.getLinkState(), 0);
            }
            clubStore.setSelfMute(0);
        }
    }

    /**
     * EventBus methods named onEventMainThread are delivered on the main thread. This one opens
     * the apply dialog with no seat.
     */
    public void onEventMainThread(ApplyLinkEvent event)
    {
        showApplyLinkDialog(-1);
    }

    /**
     * Second half of the audio invitation flow. After the audio permission grant, agree is
     * acknowledged with the stored slot and inviter, in audio clubs only.
     */
    public void onEventMainThread(AudioPermissionGrantedEvent event)
    {
        if (clubApiSender == null || liveModel == null || !liveModel.isAudioClub())
        {
            return;
        }
        clubApiSender.sendUserAckBeingHugged(ClubWidgetHelper.getRoomType(liveModel), clubStore.getVersion(), "agree", pendingSlt, pendingOpUid);
    }

    /**
     * Second half of the video invitation flow. Host roles with dis_slt 0 agree directly and apply
     * the stored seat type. Everyone else in a multi-video room sees the confirm dialog for the
     * stored invitation.
     */
    public void onEventMainThread(VideoPermissionGrantedEvent event)
    {
        if ((ClubPermissionManager.isOfflineHost() || ClubPermissionManager.isManager() || ClubPermissionManager.isOnlyManager()) && pendingAgreeModel.dis_slt == 0)
        {
            if (clubApiSender != null)
            {
                clubApiSender.sendUserAckBeingHugged(ClubWidgetHelper.getRoomType(liveModel), clubStore.getVersion(), "agree", pendingAgreeModel.slt, pendingAgreeModel.op_uid);
                updateSeatType(pendingAgreeModel.seat_type);
            }
        }
        else
        {
            if (clubApiSender == null || liveModel == null || !liveModel.isMulti4Video())
            {
                return;
            }
            if (pendingAgreeModel != null)
            {
                showInviteConfirmDialog(pendingAgreeModel);
            }
        }
    }


    /**
     * Revival-gift message. Users who are only managers and the sender themself are skipped. If
     * the target user holds no seat, a toast shows; otherwise the gift id is stored and that
     * user's card opens.
     */
    public void onEventMainThread(RoomPlayRevivalMsgEvent event)
    {
        IKLog.info("ClubManager", "onEventMainThread RoomPlayRevivalMsgEvent: ");
        if (ClubPermissionManager.isOnlyManager())
        {
            // 房管不受此 影响
            return;
        }

        if (event != null)
        {
            UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            if (user != null && user.id == event.uid)
            {
                return;
            }

            MicSlotEntity target = clubStore.getLinkByUserId(event.uid);
            if (target == null)
            {
                String tip = AppContext.getString(R.string.audio_user_not_linking);
                ToastUtils.show(tip);
            }
            else
            {
                defaultSelectGiftPref.set(event.giftId);
                openUserCard(target);
            }
        }
    }

    /**
     * Anchor-gift message. Users who are only managers are skipped. In multi-video rooms, and in
     * audio clubs in mode 0, the gift id is stored, the keyboard is hidden and a StopEvent is
     * posted.
     */
    public void onEventMainThread(RoomAnchorGiftMsgEvent event)
    {
        if (event == null)
        {
            return;
        }
        MeleeLogger.logInfo("ClubManager", "onEventMainThread RoomAnchorGiftMsgEvent event.gift_id: " + event.giftId);
        if (ClubPermissionManager.isOnlyManager())
        {
            // 房管不受此 影响
            return;
        }

        if (isMulti4Video() || liveModel.isAudioClub() && getMode() == 0)
        {
            defaultSelectGiftPref.set(event.giftId);

            KeyboardUtils.hideKeyboard(activity);
            EventBus.getDefault().post(new StopEvent());
        }
    }

    @Override
    public void onGameStateChange(ClubGameStateModel model)
    {
        mainHandler.post(() -> handleGameStateChange(model));
    }

    /**
     * Game state, gated by the game-state version shared with choose-love and publish-result. If
     * the mode matches, mid 1 updates the date views. If not, changeMode runs first (it compares
     * against the stored mode), then mid 1 updates ClubDateView. Selections come from data or
     * become null, then the mode is stored. Example: stored 0, message mid 2 with no data gives
     * changeMode(2), null selections, mode 2, game mode 0 and pending slot 0.
     */
    private void handleGameStateChange(ClubGameStateModel model)
    {
        if (model == null)
        {
            ClubLogger.log("ClubManager", "onGameStateChange Null Exception");
            return;
        }
        if (!clubStore.checkGameStateVersion(model.version))
        {
            return;
        }
        clubStore.setGameStateVersion(model.version);
        if (model.mid == clubStore.getMode())
        {
            if (model.mid == 1)
            {
                if (userView instanceof ClubDateView)
                {
                    ((ClubDateView) userView).onGameStateChanged(model);
                }
                dateView.onGameStateChanged(model);
            }
        }
        else
        {
            changeMode(model.mid);
            if (model.mid == 1)
            {
                if (userView != null && userView instanceof ClubDateView)
                {
                    ((ClubDateView) userView).onGameStateChanged(model);
                }
            }
        }
        if (model.data != null)
        {
            clubStore.setGameSelectStates(model.data.rs);
            clubStore.setGameSelectHistory(model.data.rp);
        }
        else
        {
            clubStore.setGameSelectStates((List) null);
            clubStore.setGameSelectHistory(null);
        }
        // Must follow changeMode above, because changeMode returns early when the stored mode
        // already equals the new one.
        clubStore.setMode(model.mid);
        if (model.mid == 1)
        {
            clubStore.setSelectedSlot(model.pid);
        }
        else if (model.mid == 2)
        {
            clubStore.setGameMode(0);
            clubStore.setPendingSlot(0);
        }
    }

    // The game countdown of the seat views has finished.
    @Override
    public void onDisconnect()
    {
        // Mode 1 asks the date presenter to refresh the game state, and mode 2 opens the battle
        // control dialog. When the matching presenter is missing, nothing happens.
        if (clubStore.getMode() == 1)
        {
            if (dateView == null)
            {
                return;
            }
            if (clubStore.getSelectedSlot() == 3)
            {
                dateView.refreshGameState();
            }
            else
            {
                dateView.refreshGameState();
            }
        }
        else if (clubStore.getMode() == 2)
        {
            if (gvgPresenter == null)
            {
                return;
            }
            gvgPresenter.showGameControlDialog();
        }
    }

    /**
     * Opens the URL in the in-app web view; any exception is printed rather than thrown.
     */
    public void openWebPage(Context mContext, String url)
    {
        try
        {
            DMGT.gotoWebKit(mContext, new WebKitParam(url));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True when slot 0 holds a user whose id equals self's uid; false when slot 0 is empty.
     */
    public boolean isSelfHost()
    {
        MicSlotEntity slot = clubStore.getLinkBySlot(0);
        if (slot == null || slot.user == null)
        {
            return false;
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (slot.user.id == uid)
        {
            return true;
        }
        return false;
    }

    /**
     * A pending slot of 2 is what playGameEndAnimation stores after a battle ends. If the stored
     * end result's MVP is the current user, the punish list opens again, as it does after the end
     * animation.
     */
    public void showWinnerPunish()
    {
        if (clubStore.getPendingSlot() == 2)
        {
            ClubGvgGameEndModel endModel = clubStore.getGvgGameEnd();
            if (endModel != null)
            {
                UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
                ClubGvgGameEndModel.WinnerModel winnerModel = findMvp(endModel);
                if (user != null && winnerModel != null && winnerModel.uid == user.id)
                {
                    gvgPresenter.showPunishDialog(endModel.punish_list);
                }
            }
        }
    }


    @Override
    public void onChooseLove(ChooseLoveMessage message)
    {
        mainHandler.post(() -> handleChooseLove(message));
    }

    /**
     * Checked against the same game-state version as handleGameStateChange. The selection states
     * are stored before the date presenter is told.
     */
    private void handleChooseLove(ChooseLoveMessage message)
    {
        if (message == null)
        {
            return;
        }
        if (!clubStore.checkGameStateVersion(message.version))
        {
            return;
        }
        clubStore.setGameStateVersion(message.version);
        if (clubStore != null)
        {
            clubStore.setGameSelectStates(message.rs);
        }
        if (dateView != null)
        {
            dateView.onChooseLoveMessage(message);
        }
    }

    @Override
    public void onPublishResult(PublishResultMessage message)
    {
        mainHandler.post(() -> handlePublishResult(message));
    }

    /**
     * Same version gate; the selection history is stored, then the date presenter hears the
     * message.
     */
    private void handlePublishResult(PublishResultMessage message)
    {
        if (message == null)
        {
            return;
        }
        if (!clubStore.checkGameStateVersion(message.version))
        {
            return;
        }
        clubStore.setGameStateVersion(message.version);
        if (clubStore != null)
        {
            clubStore.setGameSelectHistory(message.rp);
        }
        if (dateView != null)
        {
            dateView.onPublishResultMessage(message);
        }
    }

    @Override
    public void onDateSioMessage(SioMessage sioMessage)
    {
        mainHandler.post(() -> handleDateSioMessage(sioMessage));
    }

    private void handleDateSioMessage(SioMessage sioMessage)
    {
        // Forwarded only while a date presenter exists.
        if (dateView != null)
        {
            dateView.onSioMessage(sioMessage);
        }
    }

    @Override
    public void onHornerStateChange(DateHornerModel model)
    {
        mainHandler.post(() -> handleHornerStateChange(model));
    }

    private void handleHornerStateChange(DateHornerModel model)
    {
        if (model == null)
        {
            ClubLogger.log("ClubManager", "onHornerStateChange model = null");
            return;
        }

        // The seat view plays it with the shared full-screen animator.
        if (userView != null)
        {
            userView.showDateHorner(model, svgaAnimator);
        }
    }

    /**
     * Mode 2 is the group-battle mode, the one changeMode pairs with ClubGvgManager.
     */
    private boolean isGvgMode()
    {
        return getMode() == 2;
    }

    @Override
    public void onGvgGameStart(ClubGvgGameStartModel model)
    {
        mainHandler.post(() -> handleGvgGameStart(model));
    }

    /**
     * Handled only in mode 2 with a seat view. The start animation plays, game mode becomes 0, the
     * previous end result is cleared, chosen positions are reset, and a ClubGvgView is told about
     * the start.
     */
    private void handleGvgGameStart(ClubGvgGameStartModel model)
    {
        if (!isGvgMode())
        {
            return;
        }
        if (userView == null)
        {
            ClubLogger.log("ClubManager", "playGameStartAnimation");
            return;
        }
        if (gvgAnimator != null)
        {
            gvgAnimator.showGameStartAnimation(model);
        }
        clubStore.setGameMode(0);
        clubStore.setGvgGameEnd((ClubGvgGameEndModel) null);

        if (gvgPresenter != null)
        {
            gvgPresenter.resetChosenPosition();
        }

        if (userView instanceof ClubGvgView)
        {
            ClubGvgView callback = (ClubGvgView) userView;
            callback.showGameStart(model);
        }
    }

    @Override
    public void onGvgGameDelay(int delay)
    {
        mainHandler.post(() -> handleGvgGameDelay(delay));
    }

    /**
     * Game mode 1 marks the delay phase; the remaining seconds go to a ClubGvgView.
     */
    private void handleGvgGameDelay(int delay)
    {
        ClubLogger.log("ClubManager", "onGvgGameDelay " + userView);
        if (!isGvgMode())
        {
            return;
        }
        if (userView == null)
        {
            return;
        }
        clubStore.setGameMode(1);
        if (userView instanceof ClubGvgView)
        {
            ClubGvgView callback = (ClubGvgView) userView;
            callback.setRemainingSeconds(delay);
        }
    }

    @Override
    public void onGvgGameDataUpdate(ClubGvgGameStateModel model)
    {
        mainHandler.post(() -> handleGvgGameDataUpdate(model));
    }

    /**
     * The server status is stored as the pending slot; the end handler later overwrites it with 2,
     * which showWinnerPunish checks.
     */
    private void handleGvgGameDataUpdate(ClubGvgGameStateModel model)
    {
        ClubLogger.log("ClubManager", "onGvgGameDataUpdate status:" + model.status);
        if (!isGvgMode())
        {
            return;
        }
        if (userView == null)
        {
            return;
        }
        if (userView instanceof ClubGvgView)
        {
            ClubGvgView callback = (ClubGvgView) userView;
            callback.showGameState(model);
        }
        clubStore.setPendingSlot(model.status);
    }

    @Override
    public void onGvgGameEnd(ClubGvgGameEndModel model)
    {
        mainHandler.post(() -> playGameEndAnimation(model));
    }

    /**
     * When the end model lists users, the MVP is found first and the end animation plays; when it
     * finishes, an MVP who is the current user sees the punish dialog. In every mode-2 case with a
     * seat view, the result is stored, game mode becomes 0 and the pending slot 2.
     */
    private void playGameEndAnimation(ClubGvgGameEndModel model)
    {
        ClubLogger.log("ClubManager", "playGameEndAnimation mAudioLinkViewCallBack :" + userView);
        if (!isGvgMode())
        {
            return;
        }
        if (userView == null)
        {
            return;
        }
        if (model != null && !CollectionUtils.isEmpty(model.users))
        {
            final ClubGvgGameEndModel.WinnerModel winnerModel = findMvp(model);
            gvgAnimator.showGameEndAnimation(model, () -> onGameEndAnimationFinish(winnerModel, model));
        }
        clubStore.setGvgGameEnd(model);
        clubStore.setGameMode(0);
        clubStore.setPendingSlot(2);

        if (userView instanceof ClubGvgView)
        {
            ClubGvgView callback = (ClubGvgView) userView;
            callback.showGameEnd(model);
        }
    }

    /**
     * Runs after the end animation. The punish list opens only when the winner found earlier is
     * the current user.
     */
    private void onGameEndAnimationFinish(ClubGvgGameEndModel.WinnerModel winnerModel, ClubGvgGameEndModel model)
    {
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (user != null && winnerModel != null && winnerModel.uid == user.id)
        {
            if (gvgPresenter != null)
            {
                gvgPresenter.showPunishDialog(model.punish_list);
            }
        }
    }

    @Override
    public void onGvgWeaponUpgrade(ClubGvgWeaponUpgradeModel model)
    {
        mainHandler.post(() -> handleGvgWeaponUpgrade(model));
    }

    /**
     * Handled only in mode 2 by a ClubGvgView, which plays it with the battle animator.
     */
    private void handleGvgWeaponUpgrade(ClubGvgWeaponUpgradeModel model)
    {
        ClubLogger.log("ClubManager", "onGvgWeaponUpgrade");
        if (!isGvgMode())
        {
            return;
        }
        if (userView == null)
        {
            return;
        }

        if (userView instanceof ClubGvgView)
        {
            ClubGvgView callback = (ClubGvgView) userView;
            callback.showWeaponUpgrade(model, gvgAnimator);
        }
    }

    @Override
    public void onHatUpgrade(ClubHatUpgradeModel hatUpgradeModel)
    {
        mainHandler.post(() -> handleHatUpgrade(hatUpgradeModel));
    }

    /**
     * The opposite gate to the battle handlers: hat upgrades are shown outside mode 2 and ignored
     * during a battle.
     */
    private void handleHatUpgrade(ClubHatUpgradeModel hatUpgradeModel)
    {
        ClubLogger.log("ClubManager", "onHatUpgrade");
        if (isGvgMode())
        {
            return;
        }
        if (userView == null)
        {
            return;
        }
        userView.showHatUpgrade(hatUpgradeModel, svgaAnimator);
    }

    /**
     * Returns the first non-null entry, in list order, whose isMvp is true; null for a missing or
     * empty list or when no entry matches.
     */
    private ClubGvgGameEndModel.WinnerModel findMvp(ClubGvgGameEndModel model)
    {
        if (model == null || CollectionUtils.isEmpty(model.users))
        {
            return null;
        }
        for (int i = 0; i < model.users.size(); i++)
        {
            ClubGvgGameEndModel.WinnerModel winnerModel = model.users.get(i);
            if (winnerModel != null && winnerModel.isMvp())
            {
                return winnerModel;
            }
        }
        return null;
    }

    @Override
    public void onGvgPunish(ClubGvgPunishModel model)
    {
        mainHandler.post(() -> handleGvgPunish(model));
    }

    /**
     * Shown only in mode 2 and only by a ClubGvgView.
     */
    private void handleGvgPunish(ClubGvgPunishModel model)
    {
        if (!isGvgMode())
        {
            return;
        }

        if (userView instanceof ClubGvgView)
        {
            ClubGvgView callback = (ClubGvgView) userView;
            callback.showPunish(model);
        }
    }

    @Override
    public void onGvgRevival(ClubGvgRevivalModel model)
    {
        mainHandler.post(() -> handleGvgRevival(model));
    }

    /**
     * Plays the revival animation in mode 2.
     */
    private void handleGvgRevival(ClubGvgRevivalModel model)
    {
        if (!isGvgMode())
        {
            return;
        }
        gvgAnimator.showRevivalAnimation(model);
    }

    /**
     * Dropped before posting when no roomStateListener exists to receive it.
     */
    @Override
    public void onMeleeData(MeleeDataModel model)
    {
        if (mainHandler != null && roomStateListener != null)
        {
            mainHandler.post(() -> handleMeleeData(model));
        }
    }

    /**
     * The state is stored before forwarding so that isInMelee matches the latest message. A model
     * without data keeps the previous state but is still forwarded.
     */
    private void handleMeleeData(MeleeDataModel model)
    {
        if (model != null && model.data != null)
        {
            meleeState = model.data.state;
        }
        roomStateListener.onMeleeData(model);
    }

    /** Whether a melee round is on: matching or fighting, not cancelled (0, 1600, 1700) or over (7000, 8000). */
    public boolean isInMelee()
    {
        return meleeState >= 1000 && meleeState < 7000 && meleeState != 1600 && meleeState != 1700;
    }

    /** When the room was entered (init), in ms. */
    public long getEnterTime()
    {
        return enterTime;
    }

    @Override
    public void onMeleePropData(MeleePropDataModel model)
    {
        if (mainHandler != null && roomStateListener != null)
        {
            mainHandler.post(() -> handleMeleePropData(model));
        }
    }

    /**
     * Forwards prop data to the room listener on the main thread.
     */
    private void handleMeleePropData(MeleePropDataModel model)
    {
        roomStateListener.onMeleeProp(model);
    }

    /**
     * Null backgrounds and a missing listener are dropped before posting; the hour-list callbacks
     * below use the same gate.
     */
    @Override
    public void onBackgroundChanged(SocialBackground background)
    {
        if (background != null && roomStateListener != null)
        {
            mainHandler.post(() -> handleBackgroundChanged(background));
        }
    }

    private void handleBackgroundChanged(SocialBackground background)
    {
        roomStateListener.onBackground(background);
    }

    @Override
    public void onHourListTag(SocialHourListTagModel model)
    {
        if (model != null && roomStateListener != null)
        {
            mainHandler.post(() -> handleHourListTag(model));
        }
    }

    private void handleHourListTag(SocialHourListTagModel model)
    {
        roomStateListener.onHourListTag(model);
    }

    @Override
    public void onHourListRank(SocialHourListRankModel model)
    {
        if (model != null && roomStateListener != null)
        {
            mainHandler.post(() -> handleHourListRank(model));
        }
    }

    private void handleHourListRank(SocialHourListRankModel model)
    {
        roomStateListener.onHourRank(model);
    }

    @Override
    public void onHourListRankTop(SocialHourListRankTopModel model)
    {
        if (model != null && roomStateListener != null)
        {
            mainHandler.post(() -> handleHourListRankTop(model));
        }
    }

    private void handleHourListRankTop(SocialHourListRankTopModel model)
    {
        roomStateListener.onHourRankTop(model);
    }

    /**
     * Skipped when there is no seat view to show the countdown.
     */
    @Override
    public void onCountDownTime(SocialCountDownTime time)
    {
        if (userView != null)
        {
            mainHandler.post(() -> handleCountDownTime(time));

        }
    }

    private void handleCountDownTime(SocialCountDownTime time)
    {
        userView.showCountDown(time);
    }

    /**
     * Needs the pendant view set through setPendantView; the view gets the current liveModel
     * before the status update.
     */
    @Override
    public void onEdenPendantStatus(EdenPendantStatusModel model)
    {
        if (model != null && pendantView != null)
        {
            mainHandler.post(() -> handleEdenPendantStatus(model));
        }
    }

    private void handleEdenPendantStatus(EdenPendantStatusModel model)
    {
        pendantView.setLiveModel(liveModel);
        pendantView.updateView(model.data);
    }

    /**
     * Dropped when the model or the pendant view is missing.
     */
    @Override
    public void onEdenInviteMeListChange(EdenInviteMeListChangeModel model)
    {
        if (model != null && pendantView != null)
        {
            mainHandler.post(() -> handleEdenInviteMeListChange(model));
        }
    }

    private void handleEdenInviteMeListChange(EdenInviteMeListChangeModel model)
    {
        pendantView.onInviteListChanged(model);
    }

    /**
     * Dropped unless the data names a target live; the data object is captured for the main-thread
     * handler.
     */
    @Override
    public void onEdenGotoRoom(EdenGotoRoomModel model)
    {
        if (model == null || model.data == null || model.data.live == null)
        {
            return;
        }
        final EdenGotoRoomModel.EdenGotoRoomData data = model.data;
        mainHandler.post(() -> handleEdenGotoRoom(model, data));
    }

    /**
     * A money_not_enough of 0 starts the countdown toast that ends in a room switch; any other
     * value opens the recharge dialog.
     */
    private void handleEdenGotoRoom(EdenGotoRoomModel model, EdenGotoRoomModel.EdenGotoRoomData data)
    {
        ClubLogger.log("ClubManager", "money_not_enough : " + model.data.money_not_enough);
        if (model.data.money_not_enough == 0)
        {
            // 有小金币
            showGotoRoomToast(data.count_down, data);
        }
        else
        {
            // 没有小金币
            showMoneyNotEnoughDialog();
        }
    }

    @Override
    public void onEdenRoomListChange(EdenRoomListChangeModel model)
    {
        if (model == null || pendantView == null)
        {
            return;
        }
        mainHandler.post(() -> handleEdenRoomListChange(model));
    }

    /**
     * Room list changes go straight to the pendant view.
     */
    private void handleEdenRoomListChange(EdenRoomListChangeModel model)
    {
        pendantView.onRoomListChanged(model);
    }

    /**
     * Custom centred long toast with a countdown. The timer runs (countDown + 1) seconds and ticks
     * every 200 ms, writing whole seconds left: countDown 3 gives a 4000 ms timer, showing 3 at
     * 3800 ms left and 0 at 950 ms. The first text is fixed at 3. The text is HTML.
     */
    private void showGotoRoomToast(long countDown, final EdenGotoRoomModel.EdenGotoRoomData data)
    {
        final String tipText = activity.getString(R.string.str_eden_goto_room_toast_tip);
        final Toast toast = new Toast(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_eden_goto_room_toast, null);
        final TextView toastText = (TextView) view.findViewById(R.id.eden_toast_text);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toastText.setText(Html.fromHtml(String.format(tipText, 3)));

        CountDownTimer mCountDownTimer = new CountDownTimer((countDown + 1) * 1000, 200)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                int sec = (int) millisUntilFinished / 1000;
                toastText.setText(Html.fromHtml(String.format(tipText, sec)));
            }

            @Override
            public void onFinish()
            {
                // At the end the toast is cancelled and an EdenRoomEvent is posted with the target
                // live, the current live id and pre_cost. Nothing happens if the room has been
                // released.
                if (data != null && liveModel != null)
                {
                    toast.cancel();
                    EventBus.getDefault().post(new EdenRoomEvent(data.live, liveModel.id, data.pre_cost));
                }
            }
        };
        toast.show();
        mCountDownTimer.start();
    }

    /**
     * Two-button dialog. Cancel just dismisses; confirm dismisses and opens the charge page with
     * the source tags mlive and no_money.
     */
    private void showMoneyNotEnoughDialog()
    {
        InkeDialogTwoButton dialog = new InkeDialogTwoButton(activity);
        dialog.setContent(activity.getString(R.string.str_eden_goto_room_money_not_enough));
        dialog.setRightBtnText(activity.getString(R.string.str_eden_goto_room_money_charge));
        dialog.setRightBtnTextColor(activity.getResources().getColor(R.color.color_eden_edit_blue_text));
        dialog.setLeftBtnText(activity.getString(R.string.str_eden_invite_cancel));
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener()
        {
            @Override
            public void onCancel(InkeDialogTwoButton dialog)
            {
                ClubWidgetHelper.dismissDialog(dialog);
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog)
            {
                ClubWidgetHelper.dismissDialog(dialog);
                ChargeRouter.gotoChargeCard(activity, "mlive", "no_money");
            }
        });
        dialog.show();
    }

    @Override
    public void onFullScreenAnim(ClubFullScreenAnimModel model)
    {
        mainHandler.post(() -> handleFullScreenAnim(model));
    }

    /**
     * Queued against rootView; nothing plays once release has cleared the animator.
     */
    private void handleFullScreenAnim(ClubFullScreenAnimModel model)
    {
        if (svgaAnimator != null)
        {
            svgaAnimator.addToPlayQueue(model, rootView);
        }
    }

    /**
     * Returns the share text only in mode 1 with selected slot 3; in every other case it returns
     * null, which callers must handle.
     */
    public String getShareTip()
    {
        if (clubStore.getMode() == 1)
        {
            if (clubStore.getSelectedSlot() == 3)
            {
                return "恭喜二位牵手成功，识别二维码，" + "\n来星语找寻你的另一半";
            }
        }
        return null;
    }

    public void resetDate()
    {
        // Resets the date presenter when one exists.
        if (dateView != null)
        {
            dateView.reset();
        }
    }

    /**
     * No-op when the stored mode already equals newMode, so callers must run it before
     * clubStore.setMode. Each branch tells roomStateListener (or logs when it is missing), rebinds
     * the stream controller to the seat view and redraws seats. Mode 0 drops both game presenters,
     * mode 1 builds GameStatePresenter and resets the message observer, and mode 2 builds
     * ClubGvgManager and drops the date presenter. Other values do nothing.
     */
    private void changeMode(int newMode)
    {
        if (clubStore.getMode() == newMode)
        {
            return;
        }

        if (newMode == 0)
        {
            if (roomStateListener != null)
            {
                roomStateListener.onModeChanged(0);
            }
            else
            {
                ClubLogger.log("ClubManager", "changeMode Exception mRoomStateChangeListener = null");
            }
            if (userView instanceof AudioRoomLinkUserCallback)
            {
                AudioRoomLinkUserCallback callback = (AudioRoomLinkUserCallback) userView;
                if (mediaController != null)
                {
                    mediaController.bindLinkUser(callback);
                }
            }
            if (userView != null)
            {
                userView.updateSeats(clubStore.getLinks());
                userView.updateSeats(clubStore.getLinks());
            }
            if (dateView != null)
            {
                dateView.onDestroy();
                dateView = null;
            }
            if (gvgPresenter != null)
            {
                gvgPresenter.resetGameState();
                gvgPresenter = null;
            }
        }
        else if (newMode == 1)
        {
            if (roomStateListener != null)
            {
                roomStateListener.onModeChanged(1);
            }
            else
            {
                ClubLogger.log("ClubManager", "changeMode Exception mRoomStateChangeListener = null");
            }
            if (userView != null)
            {
                userView.updateSeats(clubStore.getLinks());
            }
            if (userView instanceof AudioRoomLinkUserCallback)
            {
                AudioRoomLinkUserCallback callback = (AudioRoomLinkUserCallback) userView;
                if (mediaController != null)
                {
                    mediaController.bindLinkUser(callback);
                }
                // The date presenter needs the seat view as an AudioRoomLinkUserCallback, so mode
                // 1 runs without one when the view is some other type.
                if (dateView == null)
                {
                    dateView = new GameStatePresenter(activity, clubStore, callback, roomStateListener);
                }
            }

            messageListener.onReset();

            if (gvgPresenter != null)
            {
                gvgPresenter.resetGameState();
                gvgPresenter = null;
            }
        }
        else if (newMode == 2)
        {
            if (roomStateListener != null)
            {
                roomStateListener.onModeChanged(2);
            }
            else
            {
                ClubLogger.log("ClubManager", "changeMode Exception mRoomStateChangeListener = null");
            }
            if (userView != null)
            {
                userView.updateSeats(clubStore.getLinks());
            }
            if (userView instanceof AudioRoomLinkUserCallback)
            {
                AudioRoomLinkUserCallback callback = (AudioRoomLinkUserCallback) userView;
                if (mediaController != null)
                {
                    mediaController.bindLinkUser(callback);
                }
            }
            if (gvgPresenter == null)
            {
                gvgPresenter = new ClubGvgManager(activity, clubStore);
            }
            if (dateView != null)
            {
                dateView.onDestroy();
                dateView = null;
            }
        }
    }

    /**
     * Fetches the battle state. Only a successful response with an entity counts. If the stored
     * mode differs, changeMode runs first. For mode 2 with a seat view, the state is shown, status
     * becomes the pending slot, is_continue becomes the game mode, and a battle presenter is
     * ensured. The mode is stored last; failures are only logged.
     */
    private void loadGvgGameState(int mode)
    {
        AudioClubNetManager.getClubGvgGameState(liveModel.id, new HttpCallback()
        {
            @Override
            public void onSuccess(HttpResponse response)
            {
                handleResponse((HttpResponse2) response);
            }

            public void handleResponse(HttpResponse2<ClubGvgGameStateModel> httpResponse)
            {
                if (httpResponse != null && httpResponse.isSuccess())
                {
                    if (httpResponse.getResultEntity() == null)
                    {
                        return;
                    }
                    if (mode != clubStore.getMode())
                    {
                        changeMode(mode);
                    }
                    if (mode == 2 && userView != null)
                    {
                        if (userView instanceof ClubGvgView)
                        {
                            ((ClubGvgView) userView).showGameState(httpResponse.getResultEntity());
                        }

                        clubStore.setPendingSlot(httpResponse.getResultEntity().status);
                        clubStore.setGameMode(httpResponse.getResultEntity().is_continue);

                        if (gvgPresenter == null)
                        {
                            gvgPresenter = new ClubGvgManager(activity, clubStore);
                        }
                    }
                    clubStore.setMode(mode);
                }
            }

            @Override
            public void onFail(int code, String msg)
            {
                IKLog.error("getGvgGameStateModel code:" + code + " msg:" + msg);
            }
        }).subscribe(new DefaultSubscriber("ClubManager getGvgGameStateModel()"));
    }

    /**
     * Seat request by index. AudioLinkStateManager's auth dialog can stop it first. Without audio
     * permission, the index is saved through AudioLinkStateManager.setState and permissions are
     * requested with code 301. Managers call removeUser with the index, and guests ask through the
     * apply presenter.
     */
    public void applySeat(int index)
    {
        if (clubApiSender == null)
        {
            return;
        }
        if (AudioLinkStateManager.getInstance().showAuthDialogIfNeeded(activity))
        {
            return;
        }

        if (!PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS))
        {
            AudioLinkStateManager.getInstance().setState(index);
            String[] permissions = PermissionManager.getDeniedPermissions(activity, PermissionManager.AUDIO_PERMISSIONS);
            if (permissions != null && permissions.length > 0)
            {
                PermissionHelper.requestPermissions(activity, AppContext.getString(R.string.apply_for_permission), 301, permissions);
            }
        }
        else if (ClubPermissionManager.isManager())
        {
            manageController.removeUser(index);
        }
        else
        {
            applyController.applySeat(index);
        }
    }

    @Override
    public void onSid(int sid)
    {
    }

    /**
     * Builds a new list on every call from the store's link models, empty when the store is
     * missing; this list is what ClubLinkModelChangeEvent carries.
     */
    private List<LiveLinkModel> getLiveLinkModels()
    {
        List<LiveLinkModel> users = new ArrayList<>();
        if (clubStore != null)
        {
            users.addAll(clubStore.getLiveLinkModels());
        }
        return users;
    }

    public AudioClubPresenter getClubPresenter()
    {
        return clubStore;
    }

    /**
     * Returns a new empty list when the store is missing, otherwise the store's list of seats.
     */
    public List<MicSlotEntity> getLinkUsers()
    {
        if (clubStore == null)
        {
            return new ArrayList<>();
        }
        return clubStore.getLinks();
    }

    private void showPreviewDialog()
    {
        // Built once and reused for later previews.
        if (previewDialog == null)
        {
            previewDialog = new MultiLinkUserPreviewDialog(activity);
        }
        ClubWidgetHelper.showDialog(previewDialog);
    }

    /**
     * The argument is the requested position. Positions of 1 or more are mapped to a slot through
     * slotFromPosition, and anything lower becomes 0 (the -1 from the link button sends 0). The
     * request goes out as ask, with the store version, room type, live id and live types.
     */
    private void sendApply(int seatType)
    {
        int effectId = 0;
        if (seatType >= 1)
        {
            effectId = ClubWidgetHelper.slotFromPosition(seatType);
        }
        clubApiSender.sendApplyMic(clubStore.getVersion(), "ask", ClubWidgetHelper.getRoomType(liveModel), clubStore.getLiveId(),
                        effectId, clubStore.getLiveType(), clubStore.getSubLiveType());
    }

    /**
     * seat_type 1 enables the store's flag; any other value, such as 2, disables it. Nothing
     * happens when the store is missing.
     */
    private void updateSeatType(int seat_type)
    {
        if (clubStore == null)
        {
            return;
        }
        clubStore.setEnabled(seat_type == 1);
    }

    /**
     * Requests melee data for this room. A successful response is only logged; a failure shows a
     * toast and logs the code and message.
     */
    public void startMeleeMatch()
    {

        clubStore.loadMeleeData(liveModel.id, new HttpCallback()
        {
            public void handleResponse(HttpResponse2<MeleeDataModel> meleeDataModelHttpResponse2)
            {
                if (meleeDataModelHttpResponse2 != null)
                {
                    MeleeLogger.logInfo("sendStartMeleeMatchReq", "onSuccess: " + meleeDataModelHttpResponse2.toString());
                }
            }

            @Override
            public void onSuccess(HttpResponse response)
            {
                handleResponse((HttpResponse2) response);
            }


            @Override
            public void onFail(int code, String msg)
            {
                ToastUtils.show("网络异常");
                MeleeLogger.logError("sendStartMeleeMatchReq", code + "//" + msg);
            }
        }).subscribe(new DefaultSubscriber("onSendStartMeleeMatchReq-->handleSendStartMeleeMatchReq"));
    }

    /**
     * Goes through the store's prop loader for this room. The response is logged without a null
     * check, and a failure shows a toast and logs the code and message.
     */
    public void cancelMeleeMatch()
    {
        clubStore.loadMeleeProps(liveModel.id, new HttpCallback()
        {
            public void handleResponse(HttpResponse2<MeleeDataModel> meleeDataModelHttpResponse2)
            {
                MeleeLogger.logInfo("sendCancleMeleeMatchReq", "onSuccess: " + meleeDataModelHttpResponse2.toString());
            }

            @Override
            public void onSuccess(HttpResponse response)
            {
                handleResponse((HttpResponse2) response);
            }


            @Override
            public void onFail(int code, String msg)
            {
                ToastUtils.show("网络异常");
                MeleeLogger.logError("sendCancleMeleeMatchReq", code + "//" + msg);
            }
        }).subscribe(new DefaultSubscriber("onSendCancelMeleeMatchReq-->handleSendCancleMeleeMatchReq"));
    }

    public long getClubId()
    {
        return clubId;
    }

    private void onSelfSlotClick(MicSlotEntity linkSlotEntity)
    {
        if (linkSlotEntity == null)
        {
            return;
        }
    }

    /**
     * Callback from the public chat manage dialog, carrying the single action string that was
     * picked.
     */
    public interface ChatManageClickCallback
    {
        void onManageAction(String action);
    }

    /**
     * Inner class, so it reads the outer clubStore and liveModel. The picked action is sent for
     * the current user, and a toast reports success or failure.
     */
    public class ManageActionCallback implements ChatManageClickCallback
    {
        @Override
        public void onManageAction(String action)
        {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            clubStore.loadManageItemsByType(liveModel.id, uid, action, new HttpCallback()
            {
                public void handleResponse(HttpResponse2<ManageItemModel> response2)
                {
                    ToastUtils.show("设置成功");
                }

                @Override
                public void onSuccess(HttpResponse httpResponse)
                {
                    handleResponse((HttpResponse2) httpResponse);
                }

                @Override
                public void onFail(int code, String msg)
                {
                    ToastUtils.show("设置失败");
                }
            }).subscribe(new DefaultSubscriber("setManageAction-->OnChatManagerClickCallBack"));
        }
    }
}
