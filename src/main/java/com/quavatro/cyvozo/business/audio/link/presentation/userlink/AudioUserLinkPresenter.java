/*
 * Drives the listener side of an audio room's mic link as one shared instance. enterAudioLink sets
 * up the apply, invite and gift presenters and a sender controller, and release tears them down
 * again. Server link messages arrive through the message-handler callbacks, are logged, and most
 * of them are reposted onto MAIN_HANDLER so that state and UI changes happen on one thread. A
 * confirm message goes through the audio-permission check to startSend, which sets linking, moves
 * the seat state to 2 and starts pushing the own stream. End, reset and error messages lead
 * through stopLink or resetLinkState back to state 0, and rebuilt seat lists go to userListener.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.userlink;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.link.domain.entity.AudioGrabMicMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.ConfirmMicUsersMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkDetailInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkDurationMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkErrorMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkMemberInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkSlotsInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkStatusInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkTimeMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.domain.message.AudioLinkMessageHandler;
import com.quavatro.cyvozo.business.audio.link.domain.message.LinkCommandSender;
import com.quavatro.cyvozo.business.audio.link.domain.stream.AudioLinkSenderController;
import com.quavatro.cyvozo.business.audio.link.domain.stream.StreamUrlBuilder;
import com.quavatro.cyvozo.business.audio.link.presentation.apply.ApplyDialog;
import com.quavatro.cyvozo.business.audio.link.presentation.apply.AudioUserLinkApplyDialog;
import com.quavatro.cyvozo.business.audio.link.presentation.apply.AudioUserLinkApplyPresenter;
import com.quavatro.cyvozo.business.audio.link.presentation.base.AudioLinkBasePresenter;
import com.quavatro.cyvozo.business.audio.link.presentation.host.AudioFriendClassesEvent;
import com.quavatro.cyvozo.business.audio.link.presentation.host.AudioHostLink;
import com.quavatro.cyvozo.business.audio.link.presentation.invite.AudioLinkInvitePresenter;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserListener;
import com.quavatro.cyvozo.sharecomponent.business.audioroom.ShareTracker;
import com.quavatro.cyvozo.business.fmroom.event.FmToggleEvent;
import com.quavatro.cyvozo.business.fmroom.link.FmUserLinkApplyDialog;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.ClassInfoMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.FriendRandRequestMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.HostWaitLinkMicStatusResetMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyUserNumChangeMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkHostAutoConfirmMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteResponseMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.Pladr;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkInfo;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.gift.GiftPresenter;
import com.quavatro.cyvozo.business.room.link.presentation.gift.GiftView;
import com.quavatro.cyvozo.business.room.link.presentation.gift.SendGiftSelectView;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkViewCallback;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.NamedFlag;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioLianmai;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the sender controller's LinkCallback and SidListener, so the controller calls back
 * into this instance once enterAudioLink has called setCallback and setSidListener.
 */
public class AudioUserLinkPresenter extends AudioLinkBasePresenter implements AudioLinkSenderController.LinkCallback, AudioLinkSenderController.SidListener {
    private static final String TAG = "a";
    /**
     * Cached reference to Holder.INSTANCE, filled on the first getInstance call.
     */
    private static AudioUserLinkPresenter instance;
    /**
     * The button the user taps to ask for a mic; it is also the first registered slot-state
     * listener and is enabled again in release.
     */
    private AudioClubCallbacks.LinkButtonView linkButtonView;
    private AudioLinkInvitePresenter invitePresenter;
    private AudioUserLinkApplyPresenter applyPresenter;
    private GiftPresenter giftPresenter;
    private LinkSendCallback linkSendCallback;
    /**
     * Confirm message parked while audio permission is requested; resumeSend or
     * flushPendingConfirm later replays it through startSend and then clears it.
     */
    private ConfirmMicUsersMessage pendingConfirm;
    private ApplyDialog applyDialog;
    /**
     * Link id taken from a successful confirm message and cleared in release.
     */
    private String linkId;
    /**
     * True from the moment startSend begins pushing until stopLink on the own slot, resetLinkState
     * or release; onSid, updateLinkList and onSlotsInfo branch on it.
     */
    private boolean linking;
    /**
     * Receivers of every slotState change, called in the order they were added; a new list is
     * created on each enterAudioLink.
     */
    private List<SlotStateListener> slotStateListeners;
    /**
     * Own seat state: 0 when idle, 2 once startSend is sending, and onLinkApply may copy any other
     * value reported by the apply presenter.
     */
    private int slotState;
    private AudioLinkSenderController senderController;
    /**
     * Ratio passed unchanged into whichever apply dialog showApplyDialog builds.
     */
    private int ratio;
    /**
     * Wall-clock milliseconds taken when startSend passes its slot checks.
     */
    private long linkStartTime;
    /**
     * Taken from the accepted invite message in startSend and applied with accept true when onSid
     * later reports a sid while linking.
     */
    private Pladr pladr;
    /**
     * Size of the last non-empty user list that updateLinkList saw while linking.
     */
    private int linkUserCount;
    /**
     * Local mute flag; it is cleared when a link starts over, stops or the room's duration message
     * arrives, and is separate from the sender controller's stream mute read by isStreamMuted.
     */
    private boolean muted = false;

    /**
     * onSendStart fires after startSend has begun pushing; onSendStop fires from stopLink on the
     * own slot and from resetLinkState.
     */
    public interface LinkSendCallback {
        void onSendStart();

        void onSendStop();
    }

    /**
     * notifySlotState passes the previous state first and the new state second.
     */
    public interface SlotStateListener {
        void onSlotStateChanged(int oldState, int newState);
    }

    /**
     * A link button the presenter drives: it hears the user's seat state changes.
     */
    public interface LinkView extends SlotStateListener {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first access to Holder, so creation is
     * lazy without explicit locking.
     */
    private static class Holder {
        private static final AudioUserLinkPresenter INSTANCE = new AudioUserLinkPresenter();
    }

    private AudioUserLinkPresenter() {
    }

    public boolean getMuted() {
        return this.muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public long getLinkStartTime() {
        return this.linkStartTime;
    }

    public boolean getLinking() {
        return this.linking;
    }

    /**
     * Returns -1 before enterAudioLink or after release, since only then is invitePresenter null.
     */
    public int getSlot() {
        if (this.invitePresenter == null) {
            return -1;
        }
        return this.invitePresenter.getLinkSlot();
    }

    /**
     * Returns 0 when there is no live model or no creator, which setSlotState and onMute then
     * compare against user ids.
     */
    public int getHostId() {
        if (this.liveModel == null || this.liveModel.creator == null) {
            return 0;
        }
        return this.liveModel.creator.id;
    }

    public int getLoginUid() {
        return ServiceLocator.getInstance().getService(LoginService.class).getUid();
    }

    /**
     * Builds gift request parameters from the seat entity and dispatches them with false; does
     * nothing before enterAudioLink.
     */
    public void sendGift(MicSlotEntity audioLinkInfo) {
        if (this.giftPresenter != null) {
            ReqExtraParam param = this.giftPresenter.buildParamFromAudio(audioLinkInfo);
            this.giftPresenter.dispatchParams(param, false);
        }
    }

    public ReqExtraParam getGiftParam() {
        if (this.giftPresenter != null) {
            return this.giftPresenter.getStore().getSendParam();
        }
        return null;
    }

    public void clearGiftParam() {
        if (this.giftPresenter != null) {
            this.giftPresenter.getStore().clearParams();
        }
    }

    /**
     * Holder already guarantees a single instance; the null check only caches it in the static
     * field.
     */
    public static AudioUserLinkPresenter getInstance() {
        if (instance == null) {
            instance = Holder.INSTANCE;
        }
        return instance;
    }

    /**
     * Opens the apply dialog with an empty rand id, then records a track event with pos "1";
     * live_uid stays empty when the room has no creator, and no event is sent without a live
     * model.
     */
    public void reportLianmai() {
        tryShowApply("");
        if (this.liveModel != null) {
            TrackRadioLianmai track = new TrackRadioLianmai();
            track.live_id = this.liveModel.id;
            track.live_uid = this.liveModel.creator == null ? "" : String.valueOf(this.liveModel.creator.id);
            track.role = ShareTracker.resolveRole(this.liveModel, false);
            track.pos = "1";
            RoomTracker.track(track);
        }
    }

    /**
     * Must run before most other methods because it creates the presenters and senderController
     * that they dereference; a later release undoes it.
     */
    public void enterAudioLink(LiveModel liveModel, Activity activity, AudioClubCallbacks.LinkButtonView slotView, AudioRoomLinkUserListener uiController, LinkSendCallback linkCallback, MultiLinkViewCallback multiLinkView, int ratio, long keepAliveInterval) {
        super.init(liveModel, activity, uiController, keepAliveInterval);
        // Pulling stays off until startSend enables it for an accepted link.
        this.streamController.setPullEnabled(false);
        this.slotState = 0;
        this.slotStateListeners = new ArrayList<>();
        if (slotView != null) {
            // The button is first told 0 to 0 so it shows the idle state before it is registered
            // as a listener.
            slotView.onSlotStateChanged(this.slotState, 0);
            this.slotStateListeners.add(slotView);
            this.linkButtonView = slotView;
            this.linkButtonView.setOnLinkBtnClickCallback(view -> onLinkBtnClick(view));
        }
        this.applyPresenter = new AudioUserLinkApplyPresenter();
        this.applyPresenter.setUrl(this.liveModel.stream_addr);
        // Registered after the button, so the button always hears a state change before the apply
        // presenter does.
        this.slotStateListeners.add(this.applyPresenter);
        this.giftPresenter = new GiftPresenter();
        // The gift selection view is attached only when a multi-link view is given; the gift data
        // is loaded either way.
        if (multiLinkView != null) {
            this.giftPresenter.setLiveView(multiLinkView).attachView(new SendGiftSelectView(activity));
        }
        this.giftPresenter.initGiftData(liveModel, null);
        this.invitePresenter = new AudioLinkInvitePresenter();
        this.linkSendCallback = linkCallback;
        this.senderController = new AudioLinkSenderController(activity);
        this.senderController.setSidListener(this);
        this.senderController.setUserView(uiController);
        this.senderController.setCallback(this);
        // From here the message handler routes link messages to this instance until release clears
        // the callback.
        AudioLinkMessageHandler.getInstance().setCallback(this);
        this.ratio = ratio;
        this.muted = false;
        // A non-empty friend_rand_id opens the apply dialog straight away with that id.
        if (!TextUtils.isEmpty(liveModel.friend_rand_id)) {
            tryShowApply(liveModel.friend_rand_id);
        }
    }

    private void onLinkBtnClick(View view) {
        reportLianmai();
    }

    /**
     * Mutes or unmutes the pushed stream only; the local muted flag is left as it is.
     */
    public void setSelfMuted(boolean muted) {
        if (this.senderController != null) {
            this.senderController.setMuted(muted);
        }
    }

    public boolean isStreamMuted() {
        if (this.senderController != null) {
            return this.senderController.isMuted();
        }
        return false;
    }

    /**
     * Returns the presenter to its state before enterAudioLink: the base class is released first,
     * then each helper is dropped, and setLinkState(0) runs last.
     */
    @Override
    public void release() {
        super.release();
        // The button is enabled again only when it is a View, which also protects the cast.
        if (this.linkButtonView instanceof View) {
            ((View) this.linkButtonView).setEnabled(true);
        }
        this.linkButtonView = null;
        if (this.applyPresenter != null) {
            this.applyPresenter.release();
            this.applyPresenter = null;
        }
        AudioLinkMessageHandler.getInstance().clearCallback();
        this.invitePresenter = null;
        this.linkSendCallback = null;
        this.pendingConfirm = null;
        if (this.applyDialog != null) {
            // The open apply dialog is dismissed with the argument 1L before the reference is
            // dropped.
            this.applyDialog.dismiss(1L);
        }
        this.applyDialog = null;
        if (this.giftPresenter != null) {
            this.giftPresenter.release();
        }
        this.linkId = null;
        // Checked because release can run before enterAudioLink ever created the list.
        if (this.slotStateListeners != null) {
            this.slotStateListeners.clear();
        }
        this.slotState = 0;
        if (this.senderController != null) {
            this.senderController.dispose();
            this.senderController = null;
        }
        this.linking = false;
        this.muted = false;
        this.pladr = null;
        setLinkState(0);
    }

    /**
     * When the sender is pushing, it disconnects from the current slot from getSlot; the stream
     * controller is then reset whenever a sender controller exists, sending or not.
     */
    public void onStreamSlotChanged(int newSlot) {
        if (this.senderController != null && this.senderController.isSending()) {
            this.senderController.onDisconnect(getSlot());
        }
        if (this.senderController != null) {
            this.streamController.reset();
        }
    }

    public boolean isStreamActive() {
        if (this.senderController != null) {
            return this.senderController.isSending();
        }
        return false;
    }

    /**
     * Shows the apply dialog only between enterAudioLink and release, when applyPresenter exists.
     */
    private void tryShowApply(String applyRandId) {
        if (this.applyPresenter != null) {
            showApplyDialog(applyRandId);
        }
    }

    /**
     * The closed-link toast is shown right away on the calling thread; the rest runs on the main
     * thread.
     */
    @Override
    public void onLinkApply(final LinkApplyMessage message) {
        if (message != null) {
            if (message.isErrorClosedLink()) {
                ToastUtils.show(message.msg);
            }
            logMessage("AudioUserLink.onLinkMicApplyEvent()", message);
            this.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // Copies the apply presenter's state into slotState and notifies only on a
                    // change; for example with slotState 0 and a reported state 1, listeners get
                    // (0, 1) and slotState becomes 1.
                    if (AudioUserLinkPresenter.this.applyPresenter != null) {
                        AudioUserLinkPresenter.this.applyPresenter.onApplyMessage(message);
                        int status = AudioUserLinkPresenter.this.applyPresenter.getLinkState();
                        if (AudioUserLinkPresenter.this.slotState != status) {
                            AudioUserLinkPresenter.this.notifySlotState(AudioUserLinkPresenter.this.slotState, status);
                            AudioUserLinkPresenter.this.slotState = status;
                        }
                    }
                }
            });
        }
    }

    /**
     * Requires slotStateListeners to exist, so it works only after enterAudioLink; callers assign
     * slotState after this call so listeners still see the previous value as old.
     */
    private void notifySlotState(int oldState, int newState) {
        for (SlotStateListener listener : this.slotStateListeners) {
            listener.onSlotStateChanged(oldState, newState);
        }
    }

    /**
     * A null pladr does nothing; a non-empty m is posted as a NamedFlag with the accept flag, and
     * the stream urls are updated with the same flag.
     */
    private void applyPladr(Pladr pladr, boolean isAccept) {
        if (pladr != null) {
            if (!TextUtils.isEmpty(pladr.m)) {
                EventBus.getDefault().post(new NamedFlag(pladr.m, isAccept));
            }
            this.streamController.updateStreamUrls(pladr, isAccept);
        }
    }

    private void enablePladr(Pladr pladr) {
        applyPladr(pladr, true);
    }

    private void disablePladr(Pladr pladr) {
        applyPladr(pladr, false);
    }

    /**
     * A failed confirm only shows a toast, and only for the closed-link error; a successful one
     * stores lk_id at once and finishes on the main thread.
     */
    @Override
    public void onConfirmMic(final ConfirmMicUsersMessage message) {
        if (message != null) {
            logMessage("AudioUserLink.onConfirm()", message);
            if (!message.isSuccess()) {
                if (message.isErrorClosedLink()) {
                    ToastUtils.show(message.msg);
                }
            } else {
                this.linkId = message.lk_id;
                this.MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Records the message version before the permission step so later messages
                        // are compared against it.
                        AudioUserLinkPresenter.this.setLastUpdateTime(message.version);
                        AudioUserLinkPresenter.this.requestSendPermission(message);
                    }
                });
            }
        }
    }

    /**
     * Called after the permission flow: with audio permission the parked confirm is started and
     * cleared; without it, and while the invite is still enabled, the invite slot is released with
     * the last update time and the confirm stays parked.
     */
    public void resumeSend() {
        if (this.pendingConfirm == null || this.activity == null) {
            return;
        }
        if (PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
            startSend(this.pendingConfirm);
            this.pendingConfirm = null;
        } else if (this.invitePresenter != null && this.invitePresenter.isInviteEnabled()) {
            LinkCommandSender.getInstance().sendSlotRelease(this.invitePresenter.getLinkSlot(), getLastUpdateTime());
        }
    }

    /**
     * With permission the send starts at once; otherwise the confirm is parked and only the denied
     * permissions are requested with request code 300.
     */
    private void requestSendPermission(ConfirmMicUsersMessage message) {
        if (PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
            startSend(message);
            return;
        }
        this.pendingConfirm = message;
        String[] per = PermissionManager.getDeniedPermissions(this.activity, PermissionManager.AUDIO_PERMISSIONS);
        // When no denied permission is reported, nothing is requested and the confirm stays parked
        // for resumeSend or flushPendingConfirm.
        if (per != null && per.length > 0) {
            PermissionHelper.requestPermissions(this.activity, AppContext.getString(R.string.apply_for_permission), 300, per);
        }
    }

    /**
     * Starts the parked confirm without checking permission again, then clears it.
     */
    public void flushPendingConfirm() {
        if (this.pendingConfirm != null) {
            startSend(this.pendingConfirm);
            this.pendingConfirm = null;
        }
    }

    /**
     * Dereferences applyPresenter without a check, so it needs enterAudioLink to have run and
     * release not yet.
     */
    public void sendLinkText(String message) {
        this.applyPresenter.applyLink(message);
    }

    @Override
    public void onSid(int sid) {
        // The sid from the sender controller is handed to the stream controller before any pladr
        // is applied.
        this.streamController.setAudioSid(sid);
        // A pladr is enabled only while linking, so a sid reported after the link ended changes no
        // stream urls.
        if (this.pladr != null && this.linking) {
            enablePladr(this.pladr);
        }
    }

    /**
     * Sends only when every guard passes: an invite presenter exists, is not processing and has
     * its invite enabled, hasSlot reports its slot as free, and the invite address is non-empty;
     * otherwise the call does nothing beyond possibly stamping linkStartTime.
     */
    private void startSend(ConfirmMicUsersMessage message) {
        if (this.invitePresenter != null && !this.invitePresenter.isProcessing() && this.invitePresenter.isInviteEnabled()) {
            if (!hasSlot(this.invitePresenter.getLinkSlot())) {
                this.linkStartTime = System.currentTimeMillis();
                String addr = this.invitePresenter.getAddress();
                if (!TextUtils.isEmpty(addr)) {
                    this.linking = true;
                    // Listeners are told before slotState is assigned, so they receive the
                    // previous state as old and 2 as new.
                    notifySlotState(this.slotState, 2);
                    this.slotState = 2;
                    this.streamController.setPullEnabled(true);
                    // linking is already true here, so updateLinkList adds the user's own entry to
                    // the seat list.
                    updateLinkList(message.users, message.version);
                    // The push url is built from the invite slot, the login uid and the invite
                    // address, for example slot 3 and uid 1001 with that address.
                    String sendUrl = StreamUrlBuilder.build(this.invitePresenter.getLinkSlot(), getLoginUid(), addr);
                    if (this.invitePresenter != null && this.invitePresenter.getInviteMessage() != null) {
                        this.pladr = this.invitePresenter.getInviteMessage().pladr;
                    }
                    this.senderController.startSend(sendUrl, this.invitePresenter.getLinkSlot());
                    if (this.linkSendCallback != null) {
                        this.linkSendCallback.onSendStart();
                    }
                    // Matched by the FmToggleEvent(false) posted in stopLink and resetLinkState.
                    EventBus.getDefault().post(new FmToggleEvent(true));
                }
            }
        }
    }

    /**
     * Copies each incoming entry's state onto the local entity with the same user id, then appends
     * the own incoming entry if there is one; unlike updateLinkList it neither sorts nor adds a
     * fallback own entry. Example: local user 7 with state 0 and incoming user 7 with state 1
     * leaves the local entry at 1.
     */
    private void updateLinkUsers(List<MicSlotEntity> lds, long timestamp) {
        if (this.userListener != null && lds != null) {
            MicSlotEntity declareInfo = null;
            updateDisSlt(lds, timestamp);
            List<MicSlotEntity> list = getLinkEntities();
            for (MicSlotEntity ld : lds) {
                if (ld != null && ld.user != null && ld.user.id == getLoginUid()) {
                    declareInfo = ld;
                }
                for (MicSlotEntity it : list) {
                    if (ld.user != null && it.user != null && it.user.id == ld.user.id) {
                        it.state = ld.state;
                    }
                }
            }
            if (declareInfo != null) {
                list.add(declareInfo);
            }
            this.userListener.updateSeats(list);
        }
    }

    /**
     * Rebuilds the shown seat list from the local link entities, adding the own entry only while
     * linking, then fills start times and sorts by join time; with a null list, as from
     * resetLinkState, only local entities and at most a fallback own entry are shown.
     */
    private void updateLinkList(List<MicSlotEntity> lds, long timestamp) {
        if (this.userListener != null) {
            updateDisSlt(lds, timestamp);
            List<MicSlotEntity> list = getLinkEntities();
            if (this.linking) {
                MicSlotEntity audioLinkInfo = null;
                if (!CollectionUtils.isEmpty(lds)) {
                    // linkUserCount changes only when the incoming list is non-empty.
                    int size = this.linkUserCount = lds.size();
                    // The loop does not stop early, so when the login uid appears twice the last
                    // entry wins.
                    for (int i = 0; i < size; i++) {
                        MicSlotEntity item = lds.get(i);
                        if (item != null && item.user != null && item.user.id == getLoginUid()) {
                            audioLinkInfo = item;
                        }
                    }
                }
                if (audioLinkInfo != null) {
                    list.add(audioLinkInfo);
                } else {
                    // the current user is sending but not yet in the server list
                    MicSlotEntity self = new MicSlotEntity();
                    // Join time is kept in seconds, the same unit the other fallbacks in this
                    // class use.
                    self.joinTime = System.currentTimeMillis() / 1000L;
                    self.user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
                    self.slot = this.invitePresenter.getLinkSlot();
                    self.state = this.invitePresenter.getLinkDisSlot();
                    list.add(self);
                }
            }
            collectStartTime(lds, list);
            sortByJoinTime(list);
            this.userListener.updateSeats(list);
        }
    }

    /**
     * index is compared with the host's user id, so callers pass a user id: for the host the
     * shared instance's link state is set and the count callback gets the state; any other id
     * updates that seat.
     */
    public void setSlotState(int index, int state) {
        if (this.userListener != null) {
            if (index == getHostId()) {
                getInstance().setLinkState(state);
                this.userListener.onCountChanged(state);
                return;
            }
            this.userListener.updateSeatState(index, state);
        }
    }

    public void showSlotText(String text) {
        if (this.userListener != null) {
            this.userListener.showTip(text);
        }
    }

    /**
     * Stores message.duration as the last update time, clears muted even when the message is null,
     * and then reports the room as closed on the main thread.
     */
    @Override
    public void onLinkDuration(final LinkDurationMessage message) {
        if (message != null) {
            setLastUpdateTime(message.duration);
        }
        this.muted = false;
        this.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (AudioUserLinkPresenter.this.userListener != null) {
                    AudioUserLinkPresenter.this.userListener.onRoomClosed();
                }
            }
        });
    }

    /**
     * The invite is accepted only when no apply is in progress or no apply presenter exists; the
     * stored message later supplies the pladr in startSend.
     */
    @Override
    public void onInviteMic(final InviteMicMessage message) {
        if (message != null) {
            logMessage("AudioUserLink.onInviteMicEvent()", message);
            this.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    AudioUserLinkPresenter.this.setLastUpdateTime(message.version);
                    if (AudioUserLinkPresenter.this.applyPresenter == null || !AudioUserLinkPresenter.this.applyPresenter.isApplying()) {
                        if (AudioUserLinkPresenter.this.invitePresenter != null) {
                            AudioUserLinkPresenter.this.invitePresenter.setInviteMessage(message);
                            AudioUserLinkPresenter.this.invitePresenter.agreeInvite(message.friend_rand_id);
                        }
                    }
                }
            });
        }
    }

    /**
     * When the login uid is among the slots only the list is refreshed; otherwise the other
     * member's stream is started with a join time looked up in the users list, falling back to now
     * in seconds.
     */
    @Override
    public void onLinkDetail(final LinkDetailInfo message) {
        if (message != null) {
            logMessage("AudioUserLink.onStartMicChangeEvent()", message);
            this.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    AudioUserLinkPresenter.this.setLastUpdateTime(message.timestamp);
                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    if (AudioUserLinkPresenter.this.contains(message.slots, uid)) {
                        AudioUserLinkPresenter.this.updateLinkList(message.users, message.timestamp);
                        return;
                    }
                    long startTime = AudioUserLinkPresenter.this.findJoinTime(message.users, message.user.id, message.slot, System.currentTimeMillis() / 1000L);
                    AudioUserLinkPresenter.this.tryStartLinkInfo(message, startTime);
                    AudioUserLinkPresenter.this.updateLinkList(message.users, message.timestamp);
                }
            });
        }
    }

    /**
     * The gift presenter always gets the seat info first, even for invalid input. A LinkInfo is
     * built only for a valid entry whose slot is neither the own invite slot nor already held per
     * hasSlot. Fields map as count to mute, status to dis_slt, nickname to location, avatar to
     * streamUrl and friendRandId to link_id. The method returns true only when it built one, and
     * the result of isLinkInfoValid is not used here.
     */
    private boolean tryStartLinkInfo(LinkMemberInfo linkInfo, long startTime) {
        if (this.giftPresenter != null) {
            this.giftPresenter.onSeatInfo(linkInfo);
            GiftView viewBase = this.giftPresenter.getView();
            if (viewBase != null && viewBase.isGiftSent()) {
                viewBase.showGiftTargets(this.giftPresenter.getStore().getSendParam(), this.giftPresenter.getStore().getLiveModel(), this.giftPresenter.getStore().getLinkModels());
            }
        }
        int index = linkInfo.slot;
        if (!isValidLinkInfo(linkInfo)) {
            return false;
        }
        // The own slot is skipped here because the own stream goes through the sender controller
        // instead.
        if (!isCurrentSlot(index)) {
            if (hasSlot(index)) {
                return false;
            }
            LinkInfo infoModel = new LinkInfo();
            infoModel.isHost = false;
            infoModel.linkUserModel = linkInfo.user;
            infoModel.slot = index;
            infoModel.mute = linkInfo.count;
            infoModel.dis_slt = linkInfo.status;
            infoModel.location = linkInfo.nickname;
            infoModel.streamUrl = linkInfo.avatar;
            infoModel.link_id = linkInfo.friendRandId;
            infoModel.start_time = startTime;
            isLinkInfoValid(infoModel);
            return true;
        }
        return false;
    }

    /**
     * A null model does nothing, and when hasSlot reports the slot the method returns early;
     * otherwise the sender disconnects from that slot and a release is sent with the last update
     * time.
     */
    public void stopLinkSlot(LiveLinkModel linkModel) {
        if (linkModel == null) {
            return;
        }
        int index = linkModel.slot;
        if (hasSlot(index)) {
            return;
        }
        this.senderController.onDisconnect(index);
        LinkCommandSender.getInstance().sendSlotRelease(index, getLastUpdateTime());
    }

    /**
     * Needs linkModel.user to be non-null, since its id feeds the stream url that is stored in
     * avatar, the field isValidLinkInfo checks.
     */
    public void syncLinkStart(LiveLinkModel linkModel, LiveModel liveModel, long lastUpdateTime) {
        if (linkModel != null && liveModel != null) {
            LinkMemberInfo linkInfo = new LinkMemberInfo();
            linkInfo.user = linkModel.user;
            linkInfo.slot = linkModel.slot;
            linkInfo.avatar = StreamUrlBuilder.build(linkModel.slot, linkModel.user.id, linkModel.addr);
            linkInfo.friendRandId = linkModel.link_id;
            linkInfo.status = linkModel.dis_slt;
            linkInfo.nickname = linkModel.location;
            linkInfo.count = linkModel.mute;
            // A start_time of 0 falls back to the current time in seconds, the same rule used in
            // onSlotsInfo.
            tryStartLinkInfo(linkInfo, linkModel.start_time == 0L ? System.currentTimeMillis() / 1000L : linkModel.start_time);
            updateLinkList(linkInfo.users, lastUpdateTime);
        }
    }

    /**
     * An entry counts as valid only with a non-empty avatar, a user and a slot of zero or more.
     */
    private boolean isValidLinkInfo(LinkMemberInfo linkInfo) {
        if (linkInfo == null || TextUtils.isEmpty(linkInfo.avatar) || linkInfo.user == null || linkInfo.slot < 0) {
            return false;
        }
        return true;
    }

    /**
     * The reset is handled as a stop of that slot, with no list change and end type 1, on the main
     * thread.
     */
    @Override
    public void onHostWaitReset(final HostWaitLinkMicStatusResetMessage message) {
        if (message != null) {
            final int slot = message.slt;
            logMessage("AudioUserLink.onHostWaitLinkMicStatusResetEvent()", message);
            this.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    AudioUserLinkPresenter.this.stopLink(slot, false, 1);
                }
            });
        }
    }

    /**
     * The gift presenter hears of the slot change first. For the own slot this runs the same local
     * teardown as resetLinkState and then disconnects the sender instead of refreshing the list;
     * any other slot is passed to onSlotChanged.
     */
    protected void stopLink(int slot, boolean needChangeList, int endType) {
        if (this.giftPresenter != null) {
            this.giftPresenter.onSlotChanged(slot);
        }
        if (isCurrentSlot(slot)) {
            this.linking = false;
            EventBus.getDefault().post(new FmToggleEvent(false));
            this.muted = false;
            notifySlotState(this.slotState, 0);
            this.slotState = 0;
            if (this.linkSendCallback != null) {
                this.linkSendCallback.onSendStop();
            }
            if (this.invitePresenter != null) {
                this.invitePresenter.reset();
            }
            if (this.applyPresenter != null) {
                this.applyPresenter.reset();
            }
            this.streamController.setPullEnabled(false);
            // The disconnect comes after streamController.setPullEnabled(false), so the manager is already
            // inactive when the stream stops.
            this.senderController.onDisconnect(slot);
            return;
        }
        onSlotChanged(slot, needChangeList);
    }

    /**
     * The pladr is disabled only for the own slot and before stopLink, because stopLink resets the
     * invite presenter that isCurrentSlot reads.
     */
    @Override
    public void onLinkStatus(final LinkStatusInfo message) {
        if (message != null) {
            final int index = message.slot;
            logMessage("AudioUserLink.onEndMicChangeEvent()", message);
            this.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    AudioUserLinkPresenter.this.setLastUpdateTime(message.timestamp);
                    if (AudioUserLinkPresenter.this.isCurrentSlot(index)) {
                        AudioUserLinkPresenter.this.disablePladr(message.pladr);
                    }
                    AudioUserLinkPresenter.this.stopLink(index, false, 1);
                    AudioUserLinkPresenter.this.updateLinkList(message.users, message.timestamp);
                }
            });
        }
    }

    /**
     * applyPresenter is checked again on the main thread because release may run between posting
     * and running.
     */
    @Override
    public void onLinkApplyCountChange(final LinkApplyUserNumChangeMessage message) {
        if (message != null && this.applyPresenter != null) {
            logMessage("AudioUserLink.onLinkApplyUserNumChangeEvent()", message);
            this.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (AudioUserLinkPresenter.this.applyPresenter != null) {
                        AudioUserLinkPresenter.this.applyPresenter.updateApplyNumber(message.n);
                    }
                }
            });
        }
    }

    /**
     * Same start path as onLinkDetail, but without the check for the login uid among the slots.
     */
    @Override
    public void onLinkMember(final LinkMemberInfo message) {
        if (message != null && message.user != null) {
            logMessage("AudioUserLink.onStartMicEvent()", message);
            this.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    AudioUserLinkPresenter.this.setLastUpdateTime(message.timestamp);
                    long startTime = AudioUserLinkPresenter.this.findJoinTime(message.users, message.user.id, message.slot, System.currentTimeMillis() / 1000L);
                    AudioUserLinkPresenter.this.tryStartLinkInfo(message, startTime);
                    AudioUserLinkPresenter.this.updateLinkList(message.users, message.timestamp);
                }
            });
        }
    }

    /**
     * Only busy errors are logged; all non-null errors are handled on the main thread.
     */
    @Override
    public void onLinkError(final LinkErrorMessage message) {
        if (message == null) {
            return;
        }
        if (message.isBusy()) {
            logMessage("AudioUserLink.onAudioLinkKeepAliveEvent()", message);
        }
        this.MAIN_HANDLER.post(() -> handleLinkError(message));
    }

    /**
     * A busy error while sending disconnects the sender and resets the link with a list refresh;
     * otherwise only a closed-link error shows a toast, and nothing happens before enterAudioLink
     * or after release.
     */
    private void handleLinkError(LinkErrorMessage message) {
        if (this.senderController != null) {
            if (this.senderController.isSending() && message.isBusy()) {
                this.senderController.onDisconnect(getSlot());
                stopLinkSending();
            } else if (message.isErrorClosedLink()) {
                ToastUtils.show(message.msg);
            }
        }
    }

    /**
     * Mute 1 mutes the own stream when the target is the login user; the host's change goes to
     * onHostStateChanged, any other user's to setSlotState, so the own user not being the host
     * gets both the stream mute and a seat update.
     */
    @Override
    public void onMute(final MuteMessage message) {
        if (message != null) {
            logMessage("AudioUserLink.onMutedEvent()", message);
        }
        this.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    int hostId = AudioUserLinkPresenter.this.getHostId();
                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    if (message.op_uid == uid) {
                        AudioUserLinkPresenter.getInstance().setSelfMuted(message.mute == 1);
                    }
                    if (message.op_uid == hostId) {
                        AudioUserLinkPresenter.this.onHostStateChanged(message.mute);
                    } else {
                        AudioUserLinkPresenter.this.setSlotState(message.op_uid, message.mute);
                    }
                }
            }
        });
    }

    /**
     * Updates the target's seat; for the login user it also mutes the stream and posts a sticky
     * MuteStateEvent so subscribers registering later still get the latest value.
     */
    @Override
    public void onMuteResponse(final MuteResponseMessage message) {
        if (message != null) {
            logMessage("AudioUserLink.onMutedBroadcast()", message);
        }
        this.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                AudioUserLinkPresenter.this.setSlotState(message.userid, message.mute);
                int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                if (message.userid == uid) {
                    AudioUserLinkPresenter.this.setSelfMuted(message.mute == 1);
                    EventBus.getDefault().postSticky(new MuteStateEvent(message.mute));
                }
            }
        });
    }

    /**
     * The text is shown as a seat tip on the main thread.
     */
    @Override
    public void onTextEvent(final String message) {
        if (TextUtils.isEmpty(message)) {
            logMessage("AudioUserLink.onMutFailed()", message);
        }
        this.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                AudioUserLinkPresenter.this.showSlotText(message);
            }
        });
    }

    /**
     * Does not disconnect the sender itself; handleLinkError calls onDisconnect before it.
     */
    public void stopLinkSending() {
        resetLinkState(true);
    }

    /**
     * Clears the link locally: linking and muted off, listeners told of state 0, callbacks and
     * presenters reset, pulling off. With notifyChange the seat list is rebuilt with no server
     * users; onSlotsInfo passes false because it rebuilds the list itself.
     */
    private void resetLinkState(boolean notifyChange) {
        this.linking = false;
        EventBus.getDefault().post(new FmToggleEvent(false));
        this.muted = false;
        notifySlotState(this.slotState, 0);
        this.slotState = 0;
        if (this.linkSendCallback != null) {
            this.linkSendCallback.onSendStop();
        }
        if (this.invitePresenter != null) {
            this.invitePresenter.reset();
        }
        if (this.applyPresenter != null) {
            this.applyPresenter.reset();
        }
        this.streamController.setPullEnabled(false);
        if (notifyChange) {
            updateLinkList(null, 0L);
        }
    }

    /**
     * False whenever invitePresenter is null, so before enterAudioLink no slot counts as the
     * user's own.
     */
    private boolean isCurrentSlot(int openingSlot) {
        return this.invitePresenter != null && openingSlot == this.invitePresenter.getLinkSlot();
    }

    /**
     * Sends a slot release for the invite slot with the last update time.
     */
    public void refreshLinkStatus() {
        if (this.invitePresenter != null) {
            LinkCommandSender.getInstance().sendSlotRelease(this.invitePresenter.getLinkSlot(), getLastUpdateTime());
        }
    }

    /**
     * Only one dialog at a time: a new one is built only when none is showing. Emotion-audio rooms
     * get the FM dialog, others the audio dialog, both with the current link state, ratio and rand
     * id.
     */
    public void showApplyDialog(String randId) {
        if ((this.applyDialog == null || !this.applyDialog.isShowing()) && this.applyPresenter != null) {
            if (LiveTypeUtils.isEmotionAudio(getLiveModel())) {
                this.applyDialog = new FmUserLinkApplyDialog(this.activity, this.applyPresenter, this.applyPresenter.getLinkState(), this.ratio, randId, this.liveModel);
            } else {
                this.applyDialog = new AudioUserLinkApplyDialog(this.activity, this.applyPresenter, this.applyPresenter.getLinkState(), this.ratio, randId, this.liveModel);
            }
            this.applyDialog.show();
        }
    }

    /**
     * Sets the host link state and reports the count change on the main thread, so callers on any
     * thread can use it.
     */
    public void onHostStateChanged(final int state) {
        this.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                AudioHostLink.getInstance().setLinkState(state);
                if (AudioUserLinkPresenter.this.userListener != null) {
                    AudioUserLinkPresenter.this.userListener.onCountChanged(state);
                }
            }
        });
    }

    /**
     * Sets the local flag, sends the mute state for the room type as "owner", then tells the user
     * listener on the main thread.
     */
    public void applyMuteState(final int mute) {
        setMuted(mute == 1);
        LinkCommandSender.getInstance().sendMuteState(ClubWidgetHelper.getRoomType(this.liveModel), mute, "owner");
        this.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (AudioUserLinkPresenter.this.userListener != null) {
                    AudioUserLinkPresenter.this.userListener.onSeatRemoved(mute);
                }
            }
        });
    }

    /**
     * Reconciles the locally known link users with the server's list:
     * starts receivers (or the own sender) for new entries and ends the stale ones.
     */
    @Override
    public void onSlotsInfo(final LinkSlotsInfo message) {
        this.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                LinkSlotsInfo info = message;
                // Only a timestamp strictly newer than lastUpdateTime is processed: with
                // lastUpdateTime 100, a message at 100 is ignored and one at 101 proceeds.
                if (info != null && info.timestamp > AudioUserLinkPresenter.this.lastUpdateTime) {
                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    // When the login uid is among the slots nothing is synced and lastUpdateTime
                    // is left unchanged.
                    if (AudioUserLinkPresenter.this.contains(message.slots, uid)) {
                        return;
                    }
                    List<MicSlotEntity> serverList = message.users;
                    List<MicSlotEntity> appList = AudioUserLinkPresenter.this.getLinkEntities();
                    IKLog.info("audioLinkSync==isLinking:%s, serverList\uff1a%s\uff0cappList:%s",
                            Boolean.valueOf(AudioUserLinkPresenter.this.getLinking()), JsonUtils.toJson(serverList),
                            JsonUtils.toJson(appList));
                    // excludeEntities is called both ways; the results drive the start handling
                    // (added) and the end handling (removed) below.
                    List<MicSlotEntity> added = AudioUserLinkPresenter.this.excludeEntities(serverList, appList);
                    List<MicSlotEntity> removed = AudioUserLinkPresenter.this.excludeEntities(appList, serverList);
                    if (!CollectionUtils.isEmpty(added)) {
                        int size = added.size();
                        for (int i = 0; i < size; i++) {
                            MicSlotEntity item = added.get(i);
                            if (item != null && item.user != null) {
                                // The own entry starts sending only when not yet linking, the
                                // apply presenter reports state 1 and the invite address is known;
                                // a synthetic confirm with code 0 then goes through the permission
                                // path.
                                if (item.user.id == uid) {
                                    if (!AudioUserLinkPresenter.this.getLinking()
                                            && AudioUserLinkPresenter.this.applyPresenter != null
                                            && AudioUserLinkPresenter.this.applyPresenter.getLinkState() == 1
                                            && AudioUserLinkPresenter.this.invitePresenter != null
                                            && !StringUtils.isEmpty(AudioUserLinkPresenter.this.invitePresenter.getAddress())) {
                                        ConfirmMicUsersMessage confirm = new ConfirmMicUsersMessage(0, "");
                                        confirm.users = serverList;
                                        confirm.lk_id = item.friendRandId;
                                        AudioUserLinkPresenter.this.requestSendPermission(confirm);
                                        IKLog.info("audioLinkSync==startSender uid=%s, slt=%s, adr=%s, lk_id=%s",
                                                Integer.valueOf(item.user.id), Integer.valueOf(AudioUserLinkPresenter.this.invitePresenter.getLinkSlot()),
                                                AudioUserLinkPresenter.this.invitePresenter.getAddress(), item.friendRandId);
                                    }
                                } else {
                                    // Another user's entry becomes member info whose avatar holds
                                    // the entry's liveId, with join time 0 replaced by now in
                                    // seconds.
                                    LinkMemberInfo linkInfo = new LinkMemberInfo();
                                    linkInfo.user = item.user;
                                    linkInfo.slot = item.slot;
                                    linkInfo.avatar = item.liveId;
                                    linkInfo.friendRandId = item.friendRandId;
                                    linkInfo.status = item.state;
                                    AudioUserLinkPresenter.this.tryStartLinkInfo(linkInfo, item.joinTime == 0L ? System.currentTimeMillis() / 1000L : item.joinTime);
                                    IKLog.info("audioLinkSync==startLinkReceiver uid=%s, slt=%s, adr=%s, lk_id=%s",
                                            Integer.valueOf(item.user.id), Integer.valueOf(item.slot), item.liveId, item.friendRandId);
                                }
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(removed)) {
                        int size = removed.size();
                        for (int i = 0; i < size; i++) {
                            MicSlotEntity item = removed.get(i);
                            if (item != null) {
                                // Each stale entry is ended through onSlotChanged with list change
                                // requested.
                                AudioUserLinkPresenter.this.onSlotChanged(item.slot, true);
                                IKLog.info("audioLinkSync==endReceiver uid=%s, slt=%s, adr=%s, lk_id=%s",
                                        Integer.valueOf(item.user.id), Integer.valueOf(item.slot), item.liveId, item.friendRandId);
                            }
                        }
                    }
                    // While linking, an empty server list or one without the login uid stops the
                    // sender and resets without a list refresh, since updateLinkList follows.
                    if (AudioUserLinkPresenter.this.getLinking() && (CollectionUtils.isEmpty(serverList)
                            || !AudioUserLinkPresenter.this.isContain(serverList, AudioUserLinkPresenter.this.getLoginUid()))) {
                        if (AudioUserLinkPresenter.this.senderController != null) {
                            AudioUserLinkPresenter.this.senderController.onDisconnect(AudioUserLinkPresenter.this.getSlot());
                        }
                        AudioUserLinkPresenter.this.resetLinkState(false);
                        IKLog.info("audioLinkSync==serverList is empty or serverList not contain current uid(%s), end sending, serverList=%s",
                                Integer.valueOf(AudioUserLinkPresenter.this.getLoginUid()), JsonUtils.toJson(serverList));
                    }
                    AudioUserLinkPresenter.this.updateLinkList(serverList, message.timestamp);
                    // The timestamp is recorded last, so the next sync must be newer than this
                    // one.
                    AudioUserLinkPresenter.this.setLastUpdateTime(message.timestamp);
                }
            }
        });
    }

    /**
     * A null message is logged nowhere and ignored; otherwise the mute value is applied through
     * applyMuteState on the main thread.
     */
    @Override
    public void onMuteApplied(final MuteMessage message) {
        if (message != null) {
            logMessage("AudioUserLink.onMutedByAnchor()", message);
        }
        this.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    return;
                }
                AudioUserLinkPresenter.this.applyMuteState(message.mute);
            }
        });
    }

    /**
     * The seat-state merge runs on the main thread with the list and timestamp as received.
     */
    @Override
    public void onUsersUpdated(final List<MicSlotEntity> lds, final long timestamp) {
        this.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                AudioUserLinkPresenter.this.updateLinkUsers(lds, timestamp);
            }
        });
    }

    /**
     * Reposts the class id and name as an AudioFriendClassesEvent on the main thread.
     */
    @Override
    public void onClassInfo(final ClassInfoMessage classInfo) {
        this.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new AudioFriendClassesEvent(classInfo.class_info.class_id, classInfo.class_info.name));
            }
        });
    }

    /**
     * Only the reason "close", in any letter case, asks the apply presenter for the default income
     * ratio, and only while it exists.
     */
    @Override
    public void onKickReason(String reason) {
        if (this.applyPresenter == null) {
            return;
        }
        if ("close".equalsIgnoreCase(reason)) {
            this.applyPresenter.requestDefaultIncomeRatio();
        }
    }

    /**
     * Returns false for a null or empty list and otherwise scans for an entry whose user id equals
     * uid, skipping null entries and users.
     */
    private boolean isContain(List<MicSlotEntity> audioLinkInfoList, int uid) {
        IKLog.info("audioLinkSync==isContain() uid=%s, audioLinkInfoList=%s", Integer.valueOf(uid), JsonUtils.toJson(audioLinkInfoList));
        if (CollectionUtils.isEmpty(audioLinkInfoList)) {
            return false;
        }
        int size = audioLinkInfoList.size();
        for (int i = 0; i < size; i++) {
            MicSlotEntity audioLinkInfo = audioLinkInfoList.get(i);
            if (audioLinkInfo != null && audioLinkInfo.user != null && audioLinkInfo.user.id == uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * The remaining handlers take their messages and do nothing with them in this presenter.
     */
    @Override
    public void onGrabMic(AudioGrabMicMessage message) {
    }

    @Override
    public void onLinkTime(LinkTimeMessage message) {
    }

    @Override
    public void onFriendRandRequest(FriendRandRequestMessage message) {
    }

    @Override
    public void onLinkHostAutoConfirm(LinkHostAutoConfirmMessage message) {
    }
}
