/*
 * Drives the host's side of an audio link room as one process-wide presenter: attachView wires it
 * to a view, a listener and the AudioLinkMessageHandler callback, and release undoes that. Most
 * incoming link messages are reposted to MAIN_HANDLER, where they update seat slots, the
 * pending-apply count, the seat list and the last update time, then post AudioRefreshLinkListEvent
 * so list screens reload. onSlotsInfo drops snapshots whose timestamp is not newer than
 * lastUpdateTime, so calling setLastUpdateTime after each applied change decides which later
 * snapshots still count. Friend-rand requests are queued in FriendRandRequestQueue, and a
 * one-second Timer ages them and keeps the apply badge current. The badge shows queued requests
 * plus applyUserNum.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.host;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.link.domain.entity.AudioGrabMicMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.ConfirmMicUsersMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkDurationMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkErrorMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkDetailInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkMemberInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkSlotsInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkStatusInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkTimeMessage;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.domain.message.AudioLinkMessageHandler;
import com.quavatro.cyvozo.business.audio.link.domain.message.LinkCommandSender;
import com.quavatro.cyvozo.business.audio.link.domain.message.LinkEventListener;
import com.quavatro.cyvozo.business.audio.link.presentation.base.AudioLinkBasePresenter;
import com.quavatro.cyvozo.business.audio.link.presentation.list.AudioRefreshLinkListEvent;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserActions;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserListener;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.ClassInfoMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.FriendRandRequestMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.HostWaitLinkMicStatusResetMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyUserNumChangeMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkHostAutoConfirmMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteResponseMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkInfo;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.serenegiant.utils.UIThreadHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Host-side presenter for audio links. It receives link messages through LinkEventListener and
 * turns them into seat, apply-count and list updates. Most handlers repost to MAIN_HANDLER so the
 * view work runs on the main thread.
 */
public class AudioHostLink extends AudioLinkBasePresenter implements View.OnClickListener, LinkEventListener {
    private static final String TAG = "a";
    /**
     * Caches the holder's single instance; getInstance fills it on the first call.
     */
    private static AudioHostLink instance;
    /**
     * Pending link applications from the last count-change message, reset to 0 when that message
     * is null or its count is 0 or less; it is added to the friend-rand queue size to get the
     * badge number.
     */
    private int applyUserNum;
    /**
     * The timer and its task exist only while friend-rand requests are being counted down.
     * release() cancels and clears both, so the next request can schedule a fresh timer.
     */
    private Timer timer;
    /**
     * onFriendRandRequest checks this field, not timer, to decide whether a countdown is already
     * running.
     */
    private TimerTask timerTask;
    /**
     * Receives badge count, refresh and empty-state calls; it is null after release, and every
     * helper that uses it checks for null first.
     */
    private AudioRoomLinkUserActions userView;

    /**
     * The JVM creates INSTANCE on first access to SingletonHolder, so repeated calls return the
     * same object.
     */
    public static AudioHostLink getInstance() {
        if (instance == null) {
            instance = SingletonHolder.INSTANCE;
        }
        return instance;
    }

    private static class SingletonHolder {
        private static final AudioHostLink INSTANCE = new AudioHostLink();
    }

    /**
     * Private, so the holder's INSTANCE is the only object created.
     */
    private AudioHostLink() {}

    /**
     * Must run before link messages are expected: it calls the base init, marks the stream
     * controller as the host side, and registers this presenter as AudioLinkMessageHandler's
     * callback; a second call replaces the view and callback without a release in between.
     */
    public void attachView(LiveModel liveModel, Activity activity, AudioRoomLinkUserActions userView, AudioRoomLinkUserListener listener) {
        super.init(liveModel, activity, listener, 0L);
        this.userView = userView;
        streamController.setHost(true);
        AudioLinkMessageHandler.getInstance().setCallback(this);
    }

    /**
     * Because the presenter is a singleton, release() has to drop the view and the callback.
     * Otherwise the next attach would still see the old activity's view and receive stale
     * messages.
     */
    @Override
    public void release() {
        // Base release runs first, then the countdown stops; requests already in
        // FriendRandRequestQueue are left in place.
        super.release();
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        this.userView = null;
        AudioLinkMessageHandler.getInstance().clearCallback();
    }

    /**
     * The host ignores confirm-mic messages.
     */
    @Override
    public void onConfirmMic(ConfirmMicUsersMessage msg) {
    }

    @Override
    public void onLinkTime(LinkTimeMessage linkTimeMessage) {
        // On success, the message time becomes the last update time before the refresh event, so a
        // later slot snapshot with the same or an older timestamp is ignored; on failure only a
        // toast is shown, and the message is logged either way.
        if (linkTimeMessage != null) {
            if (linkTimeMessage.isSuccess()) {
                setLastUpdateTime(linkTimeMessage.time);
                EventBus.getDefault().post(new AudioRefreshLinkListEvent());
            } else {
                ToastUtils.show(AppContext.getString(R.string.audio_link_acm_fail));
            }
            logMessage("AudioHostLink.onCutMicEvent()", linkTimeMessage);
        }
    }


    @Override
    public void onLinkError(LinkErrorMessage msg) {

    }

    @Override
    public void onLinkDetail(LinkDetailInfo linkDetailInfo) {

    }

    @Override // com.quavatro.cyvozo.business.audio.link.domain.message.LinkEventListener
    public void onGrabMic(AudioGrabMicMessage msg) {
        if (msg != null) {
            // Error code -7 and closed-link errors show the message's own text; any other failure
            // shows a generic local string.
            if (msg.isSuccess()) {
                setLastUpdateTime(msg.timestamp);
                EventBus.getDefault().post(new AudioRefreshLinkListEvent());
            } else if (msg.errorCode == -7 || msg.isErrorClosedLink()) {
                ToastUtils.show(msg.msg);
            } else {
                ToastUtils.show(AppContext.getString(R.string.audio_link_agm_fail));
            }
            logMessage("AudioHostLink.onGrabMicEvent()", msg);
        }
    }

    @Override // com.quavatro.cyvozo.business.audio.link.domain.message.LinkEventListener
    public void onLinkDuration(LinkDurationMessage msg) {

    }

    @Override
    public void onHostWaitReset(HostWaitLinkMicStatusResetMessage msg) {
        if (msg != null) {
            // Frees the slot named in the message on the main thread, passing false as status
            // messages do, while slot-sync removals in onSlotsInfo pass true.
            MAIN_HANDLER.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    int slt = msg.slt;
                    AudioHostLink.this.onSlotChanged(slt, false);
                }
            });
            logMessage("AudioHostLink.onHostWaitLinkMicStatusResetEvent()", msg);
        }
    }

    @Override
    public void onLinkStatus(LinkStatusInfo linkStatusInfo) {
        if (linkStatusInfo != null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // The user is read from the slot before onSlotChanged runs, so the toast names
                    // whoever held it; no toast appears when the slot had no user or the nickname
                    // is blank.
                    AudioHostLink.this.setLastUpdateTime(linkStatusInfo.timestamp);
                    int slot = linkStatusInfo.slot;
                    UserModel userModel = null;
                    if (AudioHostLink.this.streamController != null) {
                        userModel = AudioHostLink.this.streamController.userAtSlot(linkStatusInfo.slot);
                    }
                    if (userModel != null && !StringUtils.isBlank(userModel.nick)) {
                        ToastUtils.show("\u5df2\u65ad\u5f00\u4e0e" + userModel.nick + "\u7684\u8fde\u9ea6");
                    }
                    AudioHostLink.this.onSlotChanged(slot, false);
                    // After the slot change, the seat list is rebuilt and sorted from the
                    // message's user list.
                    AudioHostLink.this.refreshLinkList(linkStatusInfo.users, linkStatusInfo.timestamp);
                }
            });
            logMessage("AudioHostLink.onEndMicChangeEvent()", linkStatusInfo);
        }
    }

    @Override
    public void onLinkApplyCountChange(LinkApplyUserNumChangeMessage linkApplyUserNumChangeMessage) {
        // The count is written and the view updated on the main thread; for example, n = 3 with
        // two queued friend-rand requests shows 5, while a null message or n of 0 or less sets the
        // count to 0 and shows the empty state whatever the queue holds.
        final LinkApplyUserNumChangeMessage linkApplyUserNumChange = linkApplyUserNumChangeMessage;
        MAIN_HANDLER.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (linkApplyUserNumChange != null && linkApplyUserNumChange.n > 0) {
                    AudioHostLink.this.applyUserNum = linkApplyUserNumChange.n;
                    AudioHostLink.this.showApplyCount();
                    AudioHostLink.this.refreshView();
                } else {
                    AudioHostLink.this.applyUserNum = 0;
                    AudioHostLink.this.showEmptyState();
                }
                // The refresh event is posted in both branches.
                EventBus.getDefault().post(new AudioRefreshLinkListEvent());
            }
        });
        if (linkApplyUserNumChangeMessage != null) {
            logMessage("AudioHostLink.onLinkApplyUserNumChangeEvent()", linkApplyUserNumChangeMessage);
        }
    }

    @Override
    public void onLinkMember(LinkMemberInfo linkMemberInfo) {
        if (linkMemberInfo != null) {
            final int slot = linkMemberInfo.slot;
            final int status = linkMemberInfo.status;
            final String avatar = linkMemberInfo.nickname;
            final String stream_url = linkMemberInfo.avatar;
            final LinkMemberInfo linkMember = linkMemberInfo;
            MAIN_HANDLER.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    AudioHostLink.this.setLastUpdateTime(linkMember.timestamp);
                    // Builds a host-side LinkInfo for the new member and hands it to
                    // isLinkInfoValid; the call's result, if any, is not used.
                    LinkInfo linkInfo = new LinkInfo();
                    linkInfo.isHost = true;
                    linkInfo.linkUserModel = linkMember.user;
                    linkInfo.streamUrl = stream_url;
                    linkInfo.slot = slot;
                    linkInfo.dis_slt = status;
                    linkInfo.location = avatar;
                    linkInfo.liveModel = AudioHostLink.this.liveModel;
                    if (linkMember.user != null) {
                        ToastUtils.show("\u4f60\u6210\u529f\u4e0e " + linkMember.user.nick + " \u8fde\u9ea6");
                    }
                    // Start time is in seconds (12,345 ms gives 12 s): with no user it is now,
                    // otherwise findJoinTime searches the message's users by user id and slot,
                    // with now passed in as the fallback.
                    linkInfo.start_time = linkMember.user == null ? System.currentTimeMillis() / 1000 : AudioHostLink.this.findJoinTime(linkMember.users, linkMember.user.id, slot, System.currentTimeMillis() / 1000);
                    AudioHostLink.this.isLinkInfoValid(linkInfo);
                    AudioHostLink.this.refreshLinkList(linkMember.users, linkMember.timestamp);
                }
            });
            logMessage("AudioHostLink.onStartMicEvent()", linkMemberInfo);
        }
    }

    @Override
    public void onKickReason(String msg) {

    }

    @Override
    public void onMuteApplied(MuteMessage muteMessage) {
    }

    @Override
    public void onMute(MuteMessage muteMessage) {
        final MuteMessage mutedEvent = muteMessage;
        MAIN_HANDLER.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (mutedEvent == null) {
                    return;
                }
                // Only the one seat's mic state changes, from op_uid and mute; no full list
                // rebuild happens here.
                AudioHostLink.this.updateSlotMic(mutedEvent.op_uid, mutedEvent.mute);
                EventBus.getDefault().post(new AudioRefreshLinkListEvent());
            }
        });
        if (muteMessage != null) {
            logMessage("AudioHostLink.onMutedEvent()", muteMessage);
        }
    }

    @Override
    public void onMuteResponse(MuteResponseMessage msg) {
        final MuteResponseMessage mutedBroadcastMessage = msg;
        MAIN_HANDLER.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (mutedBroadcastMessage == null) {
                    return;
                }
                // The mute flag becomes the link state and is also reported to the listener
                // through onCountChanged.
                AudioHostLink.getInstance().setLinkState(mutedBroadcastMessage.mute);
                if (AudioHostLink.this.userListener != null) {
                    AudioHostLink.this.userListener.onCountChanged(mutedBroadcastMessage.mute);
                }
            }
        });
        if (msg != null) {
            logMessage("AudioHostLink.onMutedBroadcast()", msg);
        }
    }

    @Override
    public void onTextEvent(String text) {
        // Only empty text is logged, but the text is forwarded to the listener's showTip on the
        // main thread whether it is empty or not.
        if (TextUtils.isEmpty(text)) {
            logMessage("AudioHostLink.onMutFailed()", text);
        }
        final String content = text;
        MAIN_HANDLER.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AudioHostLink.this.notifyMutFailed(content);
            }
        });
    }

    public void notifyMutFailed(String text) {
        if (this.userListener != null) {
            this.userListener.showTip(text);
        }
    }

    /**
     * Lighter than refreshLinkList: after updateDisSlt, seats keep their order, and each current
     * entity only takes the state of the new entity with the same user id; entries without a user
     * on either side are skipped. Nothing happens without a listener or with a null list.
     */
    private void syncLinkList(List<MicSlotEntity> newList, long timestamp) {
        if (this.userListener != null && newList != null) {
            updateDisSlt(newList, timestamp);
            List<MicSlotEntity> currentList = getLinkEntities();
            for (MicSlotEntity currentEntity : currentList) {
                for (MicSlotEntity newEntity : newList) {
                    // Every current entity is compared with every new one, so if a user id appears
                    // twice in newList, the later entry's state wins.
                    if (!(newEntity.user == null || currentEntity.user == null || currentEntity.user.id != newEntity.user.id)) {
                        currentEntity.state = newEntity.state;
                    }
                }
            }
            this.userListener.updateSeats(currentList);
        }
    }

    /**
     * Full rebuild: start times are merged from newList, then seats are sorted by slot time before
     * the view sees them. Does nothing without a userListener.
     */
    private void refreshLinkList(List<MicSlotEntity> newList, long timestamp) {
        // Start times are collected from newList into the current entities before sorting, so the
        // order uses the merged times.
        if (this.userListener != null) {
            updateDisSlt(newList, timestamp);
            List<MicSlotEntity> currentList = getLinkEntities();
            collectStartTime(newList, currentList);
            sortByJoinTime(currentList);
            this.userListener.updateSeats(currentList);
        }
    }

    /**
     * Forwards straight to the listener without posting a refresh event.
     */
    private void updateSlotMic(int slt, int state) {
        if (this.userListener != null) {
            this.userListener.updateSeatState(slt, state);
        }
    }

    @Override
    public void onSlotsInfo(LinkSlotsInfo linkSlotsInfo) {
        final LinkSlotsInfo slotsInfo = linkSlotsInfo;
        MAIN_HANDLER.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Stale snapshots are dropped: with lastUpdateTime 100, a timestamp of 100 is
                // ignored and 101 is applied.
                if (slotsInfo == null || slotsInfo.timestamp <= AudioHostLink.this.lastUpdateTime) {
                    return;
                }
                int myId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                // The whole sync is skipped when contains finds the logged-in uid among the slots.
                if (!AudioHostLink.this.contains(slotsInfo.slots, myId)) {
                    List<MicSlotEntity> serverList = slotsInfo.users;
                    List<MicSlotEntity> appList = AudioHostLink.this.getLinkEntities();
                    IKLog.info("audioLinkSync==host serverList\uff1a%s\uff0cappList:%s", JsonUtils.toJson(serverList), JsonUtils.toJson(appList));
                    // The two excludeEntities calls swap argument order; each entity with a user
                    // in the first result is started as a host LinkInfo, and each entity in the
                    // second has its slot freed.
                    List<MicSlotEntity> startReceivers = AudioHostLink.this.excludeEntities(serverList, appList);
                    List<MicSlotEntity> endReceivers = AudioHostLink.this.excludeEntities(appList, serverList);
                    if (!CollectionUtils.isEmpty(startReceivers)) {
                        int size = startReceivers.size();
                        for (int i = 0; i < size; i++) {
                            MicSlotEntity entity = startReceivers.get(i);
                            if (!(entity == null || entity.user == null)) {
                                LinkInfo sampleInfo = new LinkInfo();
                                sampleInfo.isHost = true;
                                sampleInfo.linkUserModel = entity.user;
                                sampleInfo.streamUrl = entity.liveId;
                                sampleInfo.slot = entity.slot;
                                sampleInfo.liveModel = AudioHostLink.this.liveModel;
                                // A joinTime of 0 is replaced by the current time in seconds.
                                sampleInfo.start_time = entity.joinTime == 0 ? System.currentTimeMillis() / 1000 : entity.joinTime;
                                AudioHostLink.this.isLinkInfoValid(sampleInfo);
                                IKLog.info("audioLinkSync==host startLinkReceiver uid=%s, slt=%s, adr=%s, lk_id=%s", Integer.valueOf(entity.user.id), Integer.valueOf(entity.slot), entity.liveId, entity.roomId);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(endReceivers)) {
                        int size = endReceivers.size();
                        for (int i = 0; i < size; i++) {
                            MicSlotEntity entity = endReceivers.get(i);
                            if (entity != null) {
                                // Removals pass true to onSlotChanged, unlike the reset and status
                                // handlers.
                                AudioHostLink.this.onSlotChanged(entity.slot, true);
                                IKLog.info("audioLinkSync==host endReceiver uid=%s, slt=%s, adr=%s, lk_id=%s", Integer.valueOf(entity.user.id), Integer.valueOf(entity.slot), entity.liveId, entity.roomId);
                            }
                        }
                    }
                    // The list is rebuilt from the server list and lastUpdateTime advanced only
                    // after both diffs run, so the same snapshot cannot be applied twice.
                    AudioHostLink.this.refreshLinkList(serverList, slotsInfo.timestamp);
                    AudioHostLink.this.setLastUpdateTime(slotsInfo.timestamp);
                }
            }
        });
    }

    @Override
    public void onUsersUpdated(List<MicSlotEntity> linkUsers, long timestamp) {
        // Reposts to syncLinkList, so seat states are updated but the list is not re-sorted.
        MAIN_HANDLER.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AudioHostLink.this.syncLinkList(linkUsers, timestamp);
            }
        });
    }

    @Override
    public void onClassInfo(ClassInfoMessage classInfo) {
        final ClassInfoMessage classInfoEvent = classInfo;
        MAIN_HANDLER.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Repackages the class id and name as an AudioFriendClassesEvent for EventBus
                // subscribers.
                EventBus.getDefault().post(new AudioFriendClassesEvent(classInfoEvent.class_info.class_id, classInfoEvent.class_info.name));
            }
        });
    }


    @Override // com.quavatro.cyvozo.business.audio.link.domain.message.LinkEventListener
    public void onFriendRandRequest(FriendRandRequestMessage msg) {
        final FriendRandRequestMessage rqe = msg;
        MAIN_HANDLER.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Requests without a user are ignored; addRequest puts the newest first and
                // replaces an earlier entry from the same user.
                if (rqe != null && rqe.user != null) {
                    FriendRandRequestQueue.getInstance().addRequest(rqe);
                    // A task is created only when none exists, so repeated requests share one
                    // timer; release clears the field so the next request starts a new one.
                    if (AudioHostLink.this.timerTask == null) {
                        AudioHostLink.this.timerTask = new TimerTask() {
                            @Override // java.util.TimerTask
                            public void run() {
                                // Timer ticks run on the timer's own thread, so each tick moves to
                                // the UI thread before touching the queue and the view.
                                UIThreadHelper.runOnUiThread(new Runnable() {
                                    @Override // java.lang.Runnable
                                    public void run() {
                                        FriendRandRequestQueue.getInstance().decrementTimeouts();
                                        EventBus.getDefault().post(new AudioRefreshLinkListEvent());
                                        // The badge total is the queue size plus applyUserNum: 0
                                        // queued with applyUserNum 0 shows the empty state, while
                                        // 1 queued with 0 applications shows a count of 1.
                                        if (FriendRandRequestQueue.getInstance().getRequests().size() + AudioHostLink.this.applyUserNum == 0) {
                                            AudioHostLink.this.showEmptyState();
                                        } else {
                                            AudioHostLink.this.showApplyCount();
                                        }
                                    }
                                });
                            }
                        };
                        AudioHostLink.this.timer = new Timer();
                        // The first tick comes after 1000 ms and then every 1000 ms, so timeouts
                        // count seconds: a request with timeout 3 drops to 2, 1 and 0 on ticks 1
                        // to 3 and is removed on tick 4.
                        AudioHostLink.this.timer.schedule(AudioHostLink.this.timerTask, 1000, 1000);
                    }
                    // Runs on every accepted request, not only when the timer is first created.
                    AudioHostLink.this.refreshPendingRequests();
                }
            }
        });
    }

    public void refreshPendingRequests() {
        // An empty queue leaves the view unchanged instead of showing the empty state.
        if (FriendRandRequestQueue.getInstance().getRequests().size() > 0) {
            showApplyCount();
            refreshView();
        }
    }

    public void refreshView() {
        if (this.userView != null) {
            this.userView.onFinish2();
        }
    }

    public void showApplyCount() {
        if (this.userView != null) {
            // The count shown is the queue size plus applyUserNum, for example 2 + 3 = 5.
            this.userView.onPositionChanged(FriendRandRequestQueue.getInstance().getRequests().size() + this.applyUserNum);
        }
    }

    public void showEmptyState() {
        if (this.userView != null) {
            this.userView.onClose2();
        }
    }

    @Override
    public void onLinkHostAutoConfirm(LinkHostAutoConfirmMessage message) {
        final LinkHostAutoConfirmMessage autoConfirmMessage = message;
        MAIN_HANDLER.post(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                // Answers an auto-confirm by sending a batch invite for just that one user, with
                // the room creator id, the live id, the current last update time and the message's
                // friend_rand_id; liveModel must already be set by attachView.
                LinkCommandSender.getInstance().sendBatchInvite(new int[] { autoConfirmMessage.user.id }, AudioHostLink.this.liveModel.creator.id, AudioHostLink.this.liveModel.id, AudioHostLink.getInstance().getLastUpdateTime(), autoConfirmMessage.friend_rand_id);
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike most handlers here. It applies a stat snapshot only when
     * a live id is set and equals the given room's id: the mute flag becomes the link state, each
     * member with a user is started as a LinkInfo, and the seat list is rebuilt with the snapshot
     * version as its timestamp.
     */
    public void onLiveStatSync(LiveStatModel liveStatModel, LiveModel liveModel) {
        if (liveModel != null) {
            LiveModel liveModelInstance = getInstance().getLiveModel();
            if (liveModelInstance != null && !TextUtils.isEmpty(liveModelInstance.id) && liveModelInstance.id.equals(liveModel.id)) {
                LiveStatModel statModel = liveStatModel;
                getInstance().setLinkState(statModel.mute);
                List<LiveLinkModel> linkList = statModel.mker;
                List<MicSlotEntity> livelinkModelList = new ArrayList<>();
                // A null or empty member list skips both the rebuild and the update-time change,
                // so the existing seats stay as they are.
                if (!CollectionUtils.isEmpty(linkList)) {
                    int size = linkList.size();
                    for (int ii = 0; ii < size; ii++) {
                        LiveLinkModel liveLinkModel = linkList.get(ii);
                        if (!(liveLinkModel == null || liveLinkModel.user == null)) {
                            LinkInfo slotInfo = new LinkInfo();
                            slotInfo.isHost = true;
                            slotInfo.linkUserModel = liveLinkModel.user;
                            slotInfo.streamUrl = liveLinkModel.addr;
                            slotInfo.slot = liveLinkModel.slot;
                            slotInfo.liveModel = this.liveModel;
                            slotInfo.start_time = liveLinkModel.start_time == 0 ? System.currentTimeMillis() / 1000 : liveLinkModel.start_time;
                            isLinkInfoValid(slotInfo);
                            MicSlotEntity entity = new MicSlotEntity();
                            entity.user = liveLinkModel.user;
                            // The entity's position field takes the member's mute value.
                            entity.position = liveLinkModel.mute;
                            entity.roomId = liveLinkModel.link_id;
                            entity.slot = liveLinkModel.slot;
                            entity.liveId = liveLinkModel.addr;
                            // Uses the same rule as the LinkInfo start time: 0 means the current
                            // time in seconds.
                            entity.joinTime = liveLinkModel.start_time == 0 ? System.currentTimeMillis() / 1000 : liveLinkModel.start_time;
                            livelinkModelList.add(entity);
                        }
                    }
                    refreshLinkList(livelinkModelList, statModel.version);
                    // The version also serves as the update timestamp, so a later onSlotsInfo
                    // needs a larger timestamp to apply.
                    getInstance().setLastUpdateTime(statModel.version);
                }
            }
        }
    }

    @Override
    public void onInviteMic(InviteMicMessage message) {
    }

    @Override
    public void onLinkApply(LinkApplyMessage message) {
    }
}
