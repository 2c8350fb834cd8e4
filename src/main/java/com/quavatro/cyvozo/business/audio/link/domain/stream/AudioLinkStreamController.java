/*
 * Plays the other link users' audio, with one VideoPlayer per PlayerBinding kept in bindings and
 * matched by user id or slot. addLink and addLinks create and start players, while removeSlot,
 * reset and the two dis-slot updates stop, release and drop them. Teardown clears linkInfo so a
 * dropped binding no longer matches any lookup. While bindings exist, a 500 ms poll reports each
 * playing player's voice power to userView. pullEnabled and audioSid decide how players are built
 * and how switchPlayerUrl retargets them, so set them before addLink. version keeps the highest
 * list version seen, so older dis-slot lists cannot remove bindings.
 */
package com.quavatro.cyvozo.business.audio.link.domain.stream;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.FluentIterable;
import rx.functions.Action1;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserListener;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.Pladr;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * 音频连麦专用流控制
 */
public class AudioLinkStreamController implements VideoEvent.EventListener {

    /**
     * Initial capacity 4 matches the four slots, 0 to 3, that updateStreamUrls handles.
     */
    private List<PlayerBinding> bindings;
    private AudioRoomLinkUserListener userView; // 用于刷新语音波纹
    /**
     * Passed to every player's setStreamUrl.
     */
    private long sessionId;
    /**
     * Read at addLink time: true builds a player that uses audioSid and prefers pull_addr, false
     * builds one with slot+1 and 1L.
     */
    private boolean pullEnabled = false;
    /**
     * Only stored and returned here.
     */
    private boolean host = false;
    /**
     * -1 means unset, and reset() restores it.
     */
    private int audioSid = -1;
    private Subscription pollSubscription;
    /**
     * Highest version other than -99 passed to the dis-slot updates; removals are skipped for
     * lists older than this.
     */
    private long version = 0;

    public AudioLinkStreamController(long mySessionID) {
        sessionId = mySessionID;
        bindings = new ArrayList<>(4);
    }

    public void setUserView(AudioRoomLinkUserListener userView) {
        this.userView = userView;
    }

    public void setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    /** Marks the controller as the host's (the host link sets it when it attaches). */
    public void setHost(boolean host) {
        this.host = host;
    }

    public boolean isHost() {
        return host;
    }

    public void setAudioSid(int audioSid) {
        this.audioSid = audioSid;
    }

    public int getAudioSid() {
        return this.audioSid;
    }

    private void stopPolling() {
        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
        }
        pollSubscription = null;
    }

    /**
     * Returns early while a poll runs, so each addLink can call it without stacking timers;
     * onBackpressureDrop skips ticks the main thread cannot keep up with.
     */
    private void startPolling() {
        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            return;
        }

        // 给每个player轮询查询语音波纹
        pollSubscription = Observable
                .interval(0, 500, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.fillInStackTrace() != null) {
                            Log.e("yun呼吸灯", e.fillInStackTrace().getClass().getName());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        reportVoicePower();
                    }
                });
    }

    /**
     * Reports only bindings whose player is playing. Entries torn down to a null player or
     * linkInfo are skipped, so a tick during removal reports nothing for them.
     */
    private void reportVoicePower() {
        if (userView != null && !bindings.isEmpty()) {
            int count = bindings.size();
            for (int i=0; i<count; i++) {
                PlayerBinding info = bindings.get(i);
                if (info != null && info.player != null && info.linkInfo != null) {
                    if (info.player.isPlaying()) {
                        int voicePower = info.player.getVoicePower();

                        MicSlotEntity entity = new MicSlotEntity();
                        entity.user = info.linkInfo.linkUserModel;
                        entity.slot = info.linkInfo.slot;

                        userView.updateSeat(entity, voicePower);
                    }
                }
            }
        }
    }

    /**
     * Rejects a null info, user id 0, a blank streamUrl or a user who is already bound by
     * returning false. True means a player was created, started and stored.
     */
    public boolean addLink(LinkInfo info) {
        if (info == null || info.getLinkUserId() == 0 || StringUtils.isBlank(info.streamUrl)) {
            return false;
        }

        // 判断参数：userId是否已存在！
        PlayerBinding playerInfo = findBindingByUserId(info.getLinkUserId());
        if (playerInfo != null) {
            return false;
        }

        playerInfo = new PlayerBinding();
        playerInfo.linkInfo = info;
        // This built URL is used in push mode, and in pull mode when pull_addr is null.
        String url = StreamUrlBuilder.build(playerInfo.linkInfo.slot, playerInfo.linkInfo.getLinkUserId(), info.streamUrl);
        // Stays 0 when the live model or its creator is missing.
        int creatorId = 0;
        if (info.liveModel != null && info.liveModel.creator != null) {
            creatorId = info.liveModel.creator.id;
        }

        // In pull mode the player shares audioSid and plays pull_addr when present; for example, a
        // null pull_addr falls back to the built url.
        if (pullEnabled) {
            playerInfo.player = new VideoPlayer(AppContext.getContext());
            playerInfo.player.setAudioSID(audioSid);
            playerInfo.player.setEventListener(this);
            playerInfo.player.setStreamUrl(playerInfo.linkInfo.pull_addr != null ? playerInfo.linkInfo.pull_addr : url, false, creatorId, sessionId, false);
            playerInfo.player.start();
        }
        else {
            // Push mode passes slot+1 and 1L, the same values switchPlayerUrl uses; for example,
            // slot 2 gives 3.
            playerInfo.player = new VideoPlayer(AppContext.getContext(), playerInfo.linkInfo.slot+1, 1L);
            playerInfo.player.setStreamUrl(url, false, creatorId, sessionId, false);
            playerInfo.player.setEventListener(this);
            playerInfo.player.start();
        }

        // Polling starts with the first binding and keeps running as more are added.
        bindings.add(playerInfo);
        startPolling();
        return true;
    }

    /**
     * Stops and releases the first binding on that slot, if any. An unknown slot only reaches the
     * empty check, which stops polling once nothing is left.
     */
    public void removeSlot(int slotIndex) {
        PlayerBinding playerInfo = findBindingBySlot(slotIndex);
        if (playerInfo != null) {
            if (playerInfo.player != null) {
                if (playerInfo.player.isPlaying()) {
                    playerInfo.player.stop();
                }
                playerInfo.player.release();
                playerInfo.player = null;
            }
            // Cleared so a reference still held elsewhere no longer matches lookups.
            playerInfo.linkInfo = null;
            bindings.remove(playerInfo);
        }

        if (bindings.isEmpty()) {
            stopPolling();
        }
    }

    /**
     * Linear scan returning the first binding on the slot; bindings whose linkInfo is null are
     * skipped.
     */
    private PlayerBinding findBindingBySlot(int slot) {
        if (bindings.size() == 0) {
            return null;
        }

        for (int i=0; i<bindings.size(); i++) {
            PlayerBinding p = bindings.get(i);
            if (p.linkInfo != null && p.linkInfo.slot == slot) {
                return p;
            }
        }
        return null;
    }

    public UserModel userAtSlot(int slotIndex) {
        PlayerBinding playerInfo = findBindingBySlot(slotIndex);
        if (playerInfo != null && playerInfo.linkInfo != null && playerInfo.linkInfo.linkUserModel != null) {
            return playerInfo.linkInfo.linkUserModel;
        }
        return null;
    }

    /**
     * Linear scan returning the first binding for the user, skipping cleared ones; an empty list
     * is logged before returning null.
     */
    private PlayerBinding findBindingByUserId(int userId) {
        if (bindings.size() == 0) {
            IKLog.info("AudioLRC::findByUserId() bindInfoList empty, userId=%s",  userId);
            return null;
        }

        for (int i=0; i<bindings.size(); i++) {
            PlayerBinding p = bindings.get(i);
            if (p.linkInfo != null && p.linkInfo.getLinkUserId() == userId) {
                return p;
            }
        }
        return null;
    }

    public int getLinkCount() {
        return bindings.size();
    }

    public boolean hasSlot(int index) {
        return findBindingBySlot(index) != null;
    }

    /**
     * Polling stops first so no tick reads players that are being released, and each player has
     * its listener detached before release. pullEnabled, audioSid and userView return to their
     * defaults, while host, sessionId and version are kept.
     */
    public void reset() {
        stopPolling();
        if (bindings.size() > 0) {
            for (int i=0; i<bindings.size(); i++) {
                PlayerBinding info = bindings.get(i);
                info.linkInfo = null;
                if (info.player != null) {
                    if (info.player.isPlaying()) {
                        info.player.stop();
                    }
                    info.player.setEventListener(null);
                    info.player.release();
                    info.player = null;
                }
            }
            bindings.clear();
        }

        pullEnabled = false;
        audioSid = -1;
        userView = null;
    }

    /**
     * Returns null, not an empty list, when nothing is bound. Fields map across as start_time to
     * joinTime, dis_slt to state, location to friendRandId and mute to position; the update
     * methods copy state and position back.
     */
    public List<MicSlotEntity> getLinkEntities() {
        if (bindings.isEmpty()) {
            return null;
        }
        List<MicSlotEntity> list = new ArrayList<>(bindings.size());
        for (int i = 0;i<bindings.size();i++) {
            PlayerBinding info = bindings.get(i);
            if (info != null && info.linkInfo != null) {
                MicSlotEntity entity = new MicSlotEntity();
                entity.slot = info.linkInfo.slot;
                entity.user = info.linkInfo.linkUserModel;
                entity.joinTime = info.linkInfo.start_time;
                entity.state = info.linkInfo.dis_slt;
                entity.friendRandId = info.linkInfo.location;
                entity.position = info.linkInfo.mute;
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * 根据disslt 更新粘拉流开关
     */
    public void updateDisSlt(List<MicSlotEntity> list,long newVersion) {

        // Diffs the new list against bindings by user id, then copies each entry's state into
        // dis_slt and its position into mute on the binding with the same user id.
        LinkDiffer differ = new LinkDiffer();
        Set<LinkDiffer.LinkKey> result = null;
        if (list != null && bindings != null) {
            result = differ.diff(list, bindings);

            for (MicSlotEntity slotEntity : list) {
                for (int i = 0; i < bindings.size(); i++) {
                    AudioLinkStreamController.PlayerBinding info = bindings.get(i);
                    if (info.linkInfo.linkUserModel.id == slotEntity.user.id) {
                        info.linkInfo.dis_slt = slotEntity.state;
                        info.linkInfo.mute = slotEntity.position;
                    }
                }
            }
        }

        // Removal runs only when the list is not older than version, or when it carries -99. For
        // example, with version 5, newVersion 4 keeps every binding but still applies the copied
        // states, while newVersion 7 removes and then raises version to 7.
        if (result != null && result.size() > 0 && (version <= newVersion || newVersion == -99L)) {
            FluentIterable.from(result)
                    .forEach((Action1<LinkDiffer.LinkKey>) linkKey -> removeBinding(linkKey));
        }
        // -99 never changes version; it only forces removal and is logged.
        if (newVersion != -99L)
            version = Math.max(version, newVersion);
        else
            IKLog.error("AudioLinkReceiverController.updateAudioLinkDisSlt version==-99 ");

    }
    /**
     * Acts only on keys whose payload is a PlayerBinding: that player is stopped if playing,
     * released, and dropped with its binding. Any other payload leaves bindings unchanged.
     */
    private void removeBinding(LinkDiffer.LinkKey linkKey) {
        if (linkKey.payload instanceof PlayerBinding) {
            PlayerBinding info = (PlayerBinding) linkKey.payload;
            if (info.player != null) {
                if (info.player.isPlaying()) {
                    info.player.stop();
                }
                info.player.release();
                info.player = null;
            }
            info.linkInfo = null;
            bindings.remove(info);
        }
        IKLog.error("AudioLinkReceiverController.updateAudioLinkDisSlt exist player cannot release");
    }



    //一起监听的 人的disslt
    public void updateClubDisSlt(List<MicSlotEntity> list, long newVersion) {
        LinkDiffer differ = new LinkDiffer();
        Set<LinkDiffer.LinkKey> result = null;

        // An empty list tears down every binding regardless of version, and raises version unless
        // newVersion is -99.
        if (CollectionUtils.isEmpty(list) && bindings != null) {

            for (PlayerBinding info: bindings) {
                if (info.player != null) {
                    if (info.player.isPlaying()) {
                        info.player.stop();
                    }
                    info.player.release();
                    info.player = null;
                }
                info.linkInfo = null;
            }
            bindings.clear();
            if (newVersion != -99L)
                version = Math.max(version, newVersion);
            return ;
        }
        // From here on it works like updateDisSlt, removing through dropBinding.
        if (list != null && bindings != null) {
            result = differ.diff(list, bindings);

            for (MicSlotEntity slotEntity : list) {
                for (int i = 0; i < bindings.size(); i++) {
                    AudioLinkStreamController.PlayerBinding info = bindings.get(i);
                    if (info.linkInfo.linkUserModel.id == slotEntity.user.id) {
                        info.linkInfo.dis_slt = slotEntity.state;
                        info.linkInfo.mute = slotEntity.position;
                    }
                }
            }
        }

        if (result != null && result.size() > 0 && (version <= newVersion || newVersion == -99L)) {
            FluentIterable.from(result)
                    .forEach((Action1<LinkDiffer.LinkKey>) linkKey -> dropBinding(linkKey));
        }
        if (newVersion != -99L)
            version = Math.max(version, newVersion);
        else
            IKLog.error("AudioLinkReceiverController.updateClubAudioLinkDisSlt version==-99 ");
    }



    /**
     * Same teardown as removeBinding, without the error log.
     */
    private void dropBinding(LinkDiffer.LinkKey linkKey) {
        if (linkKey.payload instanceof PlayerBinding) {
            PlayerBinding info = (PlayerBinding) linkKey.payload;
            if (info.player != null) {
                if (info.player.isPlaying()) {
                    info.player.stop();
                }
                info.player.release();
                info.player = null;
            }
            info.linkInfo = null;
            bindings.remove(info);
        }
    }

    /**
     * Returns the slot of the first binding with this user id, or -1 when the list is empty or
     * nothing matches; both -1 cases are logged with the user id.
     */
    public int findSlotByUserId2(int userId) {
        if (bindings.isEmpty()) {
            IKLog.info("AudioLRC::findSlotByUserId() bindInfoList is empty, userId=%s, return slot -1", userId);
            return -1;
        }
        StringBuilder infoBuilder = new StringBuilder("[{slot,host,user}");
        for (int i=0; i<bindings.size(); i++) {
            PlayerBinding info = bindings.get(i);
            if (info != null && info.linkInfo != null && info.linkInfo.getLinkUserId() == userId) {
                infoBuilder.append("{").append(info.linkInfo.slot)
                        .append(",").append(info.linkInfo.getHostUid())
                        .append(",").append(info.linkInfo.getLinkUserId())
                        .append("}");
                return info.linkInfo.slot;
            }
        }
        infoBuilder.append("]");
        IKLog.info("AudioLRC::findSlotByUserId() not found userId=%s, return slot -1, linkInfos=%s", userId, infoBuilder.toString());
        return -1;
    }

    /**
     * Player events are not acted on here.
     */
    @Override
    public void onVideoEvent(int event) {

    }

    /**
     * 根据Pladr更新各麦位的拉流地址
     */
    public void updateStreamUrls(Pladr pladr, boolean pullEnabled) {
        // Does nothing without an address set or without bindings.
        if (pladr == null) {
            return;
        }

        if (bindings.isEmpty()) {
            return;
        }

        // Only slots 0 to 3 are mapped, each to its own field s0 to s3; a blank field or any other
        // slot leaves that player on its current URL. The pullEnabled argument applies to this
        // switch only and does not change the field.
        for (PlayerBinding playerInfo : bindings) {
            if (playerInfo != null && playerInfo.player != null && playerInfo.linkInfo != null) {
                if (playerInfo.linkInfo.slot == 0 && !StringUtils.isBlank(pladr.s0)) {
                    String url = StreamUrlBuilder.build(playerInfo.linkInfo.slot, playerInfo.linkInfo.getLinkUserId(), pladr.s0);
                    switchPlayerUrl(playerInfo.player, url, pullEnabled, playerInfo.linkInfo.slot);
                }
                else if (playerInfo.linkInfo.slot == 1 && !StringUtils.isBlank(pladr.s1)) {
                    String url = StreamUrlBuilder.build(playerInfo.linkInfo.slot, playerInfo.linkInfo.getLinkUserId(), pladr.s1);
                    switchPlayerUrl(playerInfo.player, url, pullEnabled, playerInfo.linkInfo.slot);
                }
                else if (playerInfo.linkInfo.slot == 2 && !StringUtils.isBlank(pladr.s2)) {
                    String url = StreamUrlBuilder.build(playerInfo.linkInfo.slot, playerInfo.linkInfo.getLinkUserId(), pladr.s2);
                    switchPlayerUrl(playerInfo.player, url, pullEnabled, playerInfo.linkInfo.slot);
                }
                else if (playerInfo.linkInfo.slot == 3 && !StringUtils.isBlank(pladr.s3)) {
                    String url = StreamUrlBuilder.build(playerInfo.linkInfo.slot, playerInfo.linkInfo.getLinkUserId(), pladr.s3);
                    switchPlayerUrl(playerInfo.player, url, pullEnabled, playerInfo.linkInfo.slot);
                }
            }
        }
    }

    /**
     * Retargets every live player without storing the mode, so later addLink calls still follow
     * the field set by setPullEnabled.
     */
    public void switchPullMode(boolean pullEnabled) {
        if (bindings.isEmpty()) {
            return;
        }

        for (PlayerBinding playerInfo : bindings) {
            if (playerInfo != null && playerInfo.player != null && playerInfo.linkInfo != null) {
                // Pull mode switches to pull_addr, otherwise to streamUrl; a null pull_addr falls
                // back to streamUrl.
                String url = pullEnabled && playerInfo.linkInfo.pull_addr != null ? playerInfo.linkInfo.pull_addr : playerInfo.linkInfo.streamUrl;
                switchPlayerUrl(playerInfo.player, url, pullEnabled, playerInfo.linkInfo.slot);
            }
        }
    }

    /**
     * Pull mode switches with 0, 0L and audioSid, while push mode uses slot+1, 1L and -1 to match
     * the push constructor in addLink; for example, slot 1 passes 2.
     */
    private void switchPlayerUrl(VideoPlayer player, String url, boolean pullEnabled, int slot) {
        if (pullEnabled) {
            player.switchUrl(url, 0, 0L, audioSid);
        }
        else {
            player.switchUrl(url, slot + 1, 1L, -1);
        }
    }

    /**
     * Builds a LinkInfo for each entry that is neither bound yet nor the logged-in user, then
     * hands it to addLink, whose own checks can still reject it. state also sets isHost, which is
     * true when state is 0; label becomes streamUrl and liveId becomes pull_addr.
     */
    public void addLinks(List<MicSlotEntity> extraConnList, LiveModel liveModel) {
        if (extraConnList == null) {
            return;
        }

        List<LinkInfo> linkInfoList = new ArrayList<>();

        for (MicSlotEntity usersSlotEntity : extraConnList) {
            boolean isExists = false;
            for (PlayerBinding playerInfo : bindings) {
                if (usersSlotEntity.user.id == playerInfo.linkInfo.linkUserModel.id) {
                    isExists = true;
                    break;
                }
            }

            int currentUserID = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            // 除开自己和已存在的
            if (!isExists && usersSlotEntity.user.id != currentUserID) {
                LinkInfo usersLinkInfo = new LinkInfo();
                usersLinkInfo.isHost = (usersSlotEntity.state == 0);
                usersLinkInfo.linkUserModel = usersSlotEntity.user;
                usersLinkInfo.streamUrl = usersSlotEntity.label;
                usersLinkInfo.pull_addr = usersSlotEntity.liveId;
                usersLinkInfo.slot = usersSlotEntity.slot;
                usersLinkInfo.dis_slt = usersSlotEntity.state;
                usersLinkInfo.location = usersSlotEntity.friendRandId;
                usersLinkInfo.liveModel = liveModel;
                linkInfoList.add(usersLinkInfo);
            }
        }

        for (LinkInfo usersLinkInfo : linkInfoList) {
            addLink(usersLinkInfo);
        }
    }

    /**
     * Pairs a link's data with its player; teardown nulls both so stale references match nothing.
     */
    static class PlayerBinding {
        com.quavatro.cyvozo.business.room.link.domain.entity.LinkInfo linkInfo;
        VideoPlayer player;
    }
}
