/*
 * Runs the local viewer's mic link in a VR live room and plays the audio of the other users on the
 * link. A MineLinkObserver registered with RoomEventCenter sends each link-users update to
 * onUpdateLinkState. That method compares the update with the previous list of linked users. If
 * the local user is on the list it starts pushing audio and switches the Unity stream; otherwise
 * it ends the link. It also opens or closes one VideoPlayer per other user. The shared state is
 * the static isHasApplied and isLinking flags, the baseline list oldOtherLinkedUsers and the
 * uid-keyed player map. init registers the listener and seeds the same path from a live-stat
 * request; release reverses this.
 */
package com.quavatro.phonevr.vr.liveRoom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.link.domain.conn.mine.MineLinkListener;
import com.quavatro.cyvozo.business.room.link.domain.conn.mine.MineLinkObserver;
import com.quavatro.cyvozo.business.room.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.CommonLinkUsersMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEnterNumEntity;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.main.base.BaseLinkPresenter;
import com.quavatro.cyvozo.business.room.link.presentation.main.base.LinkBlockChecker;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.req.LinkUserModel;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;
import com.quavatro.phonevr.vr.common.VrUnityMessageSender;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class VrLinkMicManager {
    private static final String TAG = "VrLinkMicManager";
    /**
     * Guards init and release so repeated calls do nothing; the constructor already calls init, so
     * a later explicit init returns at once.
     */
    private boolean isInited;
    /**
     * Static, so every instance and both public getters read the same value; it is set by
     * applyLinkMic and cleared only by resetLinkMicStatus.
     */
    public static boolean isHasApplied = false; //是否已经申请连麦
    /**
     * Also static; set only in startSender, and endLinkMic returns at once unless it is true.
     */
    public static boolean isLinking = false; //是否正在连麦

    /**
     * Created lazily by initPushVideoManager and set back to null in releasePushVideoManager, so
     * it exists only from the first push until the link ends.
     */
    private VideoManager mPushVideoManager;
    // 主动者的流地址
    private CommonLinkUsersMessage.LinkAdr mHostStreamUrl;
    /**
     * The local user's own entry from the latest update passed to startSender; endLinkMic sends
     * its slt and pushAudioStream builds the push address from it.
     */
    private CommonLinkUsersMessage.LinkedUser mLinkedUser;
    /**
     * Holds every entry of the last accepted update, including the local user's own, and serves as
     * the baseline for the next comparison.
     */
    private ArrayList<CommonLinkUsersMessage.LinkedUser> oldOtherLinkedUsers = new ArrayList<>();
    // 主播会同时拉多路流
    private HashMap<Integer,VideoPlayer> videoPlayerHashMap = new HashMap<>();
    //UI handler
    private Handler mHandler = new Handler(Looper.getMainLooper()){

    };

    public VrLinkMicManager() {
        init();
    }

    public void init(){
        if(isInited) return;
        IKLog.info(TAG,"[init]");
        // The observer is registered before the seed request, so pushed events and the HTTP seed
        // reach the same listener.
        mUserLinkObserver = new MineLinkObserver();
        mUserLinkObserver.setListener(myUserLinkMicEventListener);
        RoomEventCenter.getInstance().addListener(mUserLinkObserver);
        isInited = true;
        //获取正在连麦的人
        final LiveModel liveModel = VrDataManager.getCurrentLiveModel();
        if(liveModel!=null){
            LiveNetManager.getLiveStat(new HttpCallback<HttpResponse2<LiveStatModel>>() {
                @Override
                public void onSuccess(HttpResponse2<LiveStatModel> response) {
                    LiveStatModel statModel = response.getResultEntity();
                    List<LiveLinkModel> mker = statModel != null ? statModel.mker : null;
                    // With no stat or an empty mker list nothing is passed on, so the state is
                    // left as it was.
                    if(statModel == null || CollectionUtils.isEmpty(mker)){
                        return;
                    }
                    // Builds a message with only link_users filled; each entry copies only the
                    // user, pull_addr and pull_cdn from the live-stat entry.
                    CommonLinkUsersMessage commonLinkUsersMessage = new CommonLinkUsersMessage();
                    commonLinkUsersMessage.link_users = new ArrayList<>();
                    for (LiveLinkModel liveLinkModel : mker) {
                        IKLog.info(TAG,"liveLinkModel = "+liveLinkModel.user.id);
                        CommonLinkUsersMessage.LinkedUser linkedUser = new CommonLinkUsersMessage.LinkedUser();
                        linkedUser.u = new LinkUserModel(liveLinkModel.user);
                        linkedUser.pull_addr = liveLinkModel.pull_addr;
                        linkedUser.pull_cdn = liveLinkModel.pull_cdn;
                        commonLinkUsersMessage.link_users.add(linkedUser);
                    }
                    // Passing the seed through onUpdateLinkState means users already on the link
                    // are compared and pulled exactly like pushed updates.
                    myUserLinkMicEventListener.onUpdateLinkState(commonLinkUsersMessage);
                }

                @Override
                public void onFail(int errCode, String errMsg) {}
            }, liveModel.id, liveModel.stream_addr, "", liveModel.multi)
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {}
                    }).subscribe(new DefaultSubscriber("VrLinkMicManager，liveStat"));
        }
    }

    public void release(){
        if(!isInited) return;
        IKLog.info(TAG,"[release]");
        // Unregisters first, so no new update can restart a push or a pull during teardown.
        RoomEventCenter.getInstance().removeListener(mUserLinkObserver);

        // Sends the unlink and restores the live stream only if a link is active;
        // resetLinkMicStatus then clears isHasApplied even when no link was active.
        endLinkMic();
        resetLinkMicStatus();
        //释放掉所有的视频流
        mHandler.removeCallbacksAndMessages(null);
        stopPullAllLinkMicAudioStream();



        isInited = false;
    }


    public void applyLinkMic(){
        // Blocks duplicate applies until an apply failure or a reset clears the flag.
        if(isHasApplied) return;
        IKLog.info(TAG,"[applyLinkMic]");
        sendLinkRequest();
        isHasApplied = true;

    }

    /**
     * Public and unguarded: calling it directly sends another apply without touching isHasApplied.
     */
    public void sendLinkRequest(){
        IKLog.info(TAG,"[sendLinkRequest]");
        LiveModel curLive = RoomManager.ins().getCurrentLive();
        int selfUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        LinkRequestSender.sendLinkApply(curLive.id,selfUid,1,"ask");
    }

    public void endLinkMic(){
        if(!isLinking) return;
        IKLog.info(TAG,"[endLinkMic]");
        // The push is stopped before the Unity stream is switched back to the room's normal
        // stream_addr, which undoes the URL change made in startSender.
        releasePushVideoManager();
        final LiveModel live = RoomManager.ins().getCurrentLive();

        VrUnityMessageSender.changeLiveStreamUrl(live.stream_addr);

        int selfUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Relies on mLinkedUser having been set by the startSender call that turned isLinking on.
        LinkRequestSender.sendUnlink(mLinkedUser.slt,live.id,selfUid);

        resetLinkMicStatus();
        VrUnityMessageSender.endLinkMic();
    }
    
    private void pullLinkMicAudioStream(final CommonLinkUsersMessage.LinkedUser linkedUser) {

        // The duplicate check runs inside the posted runnable, so two posts for the same uid still
        // produce only one player.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if(videoPlayerHashMap.containsKey(linkedUser.u.id)){
                    return ;
                }

                VideoPlayer videoPlayer = new VideoPlayer(AppContext.getContext());
                videoPlayer.reset();
                //连麦中从 pull_addr 拉流，不在连麦中从 pull_cdn 拉流
                String pullAddress = isLinking?linkedUser.pull_addr:linkedUser.pull_cdn;
                videoPlayer.setStreamUrl(pullAddress,false);
                videoPlayer.start();
                videoPlayerHashMap.put(linkedUser.u.id,videoPlayer);
                IKLog.info(TAG,"[pullLinkMicAudioStream] uid = "+linkedUser.u.id
                        +",pullAddress = "+pullAddress);
            }
        });

    }

    private void stopPullLinkMicAudioStream(CommonLinkUsersMessage.LinkedUser linkedUser) {
        // Runs on the calling thread, not through mHandler; an unknown uid simply returns.
        IKLog.info(TAG,"[stopPullLinkMicAudioStream] uid = "+linkedUser.u.id);
        VideoPlayer videoPlayer = videoPlayerHashMap.get(linkedUser.u.id);
        if(videoPlayer==null) return;
        videoPlayer.stop();
        videoPlayer.release();
        videoPlayerHashMap.remove(linkedUser.u.id);
    }

    /**
     * This stops and releases every player in the map, whatever its uid.
     */
    private void stopPullAllLinkMicAudioStream(){
        for (VideoPlayer videoPlayer : videoPlayerHashMap.values()) {
            videoPlayer.stop();
            videoPlayer.release();
        }
        videoPlayerHashMap.clear();
        // When reached from startSender inside onUpdateLinkState, the list of new users has
        // already been computed. The removal loop then sees an empty baseline, and the baseline is
        // refilled at the end of that update.
        oldOtherLinkedUsers.clear();
    }

    private void startSender(CommonLinkUsersMessage.LinkedUser linkedUser) {

        if(isLinking) {
            IKLog.info(TAG, "[startSender] return 1");
            return;
        }
        // The flag is set after the null and empty-address checks, so an early return below
        // leaves isLinking false and a later update can still start sending.
        mLinkedUser = linkedUser;
        // mLinkedUser is assigned before this check, so even a rejected entry replaces the
        // previous one.
        if(mLinkedUser==null||mLinkedUser.u==null
                ||TextUtils.isEmpty(mLinkedUser.pladr)){
            IKLog.info(TAG, "[startSender] return 2");
            return;
        }
        isLinking = true;
        IKLog.info(TAG,"[startSender]");
        VrUnityMessageSender.linkMicSucceed();
        // mHostStreamUrl holds m_addr from an earlier or the current onUpdateLinkState; it is only
        // assigned when link_addr is non-empty, and until then the stream is not switched.
        String changeToLiveUrl = mHostStreamUrl != null ? mHostStreamUrl.link_addr : null;
        LiveModel curLive = VrDataManager.getCurrentLiveModel();
        String subLiveType = curLive.sub_live_type;
        //如果是vr180的还需要把 slot 换成 3
        if(changeToLiveUrl!=null&&!TextUtils.isEmpty(subLiveType)&&subLiveType.contains("vr-180")){
            // Replaces every ikKnSlot=value parameter, e.g. "x?a=1&ikKnSlot=2&b=y" becomes
            // "x?a=1&ikKnSlot=3&b=y".
            changeToLiveUrl = changeToLiveUrl.replaceAll("(ikKnSlot=[^&]*)",
                    "ikKnSlot=3");
        }
        if(changeToLiveUrl!=null) {
            VrUnityMessageSender.changeLiveStreamUrl(changeToLiveUrl);
        }

        // The push starts before the pulls are stopped; after this, the player map is empty while
        // the local user is linked.
        pushAudioStream();
        //主播端会同时拉多路流，所以在角色切换的时需要，停止所有的流
        stopPullAllLinkMicAudioStream();

    }


    private void initPushVideoManager() {
        // Reuses an existing manager, so several pushes share one audio-only sender until it is
        // released.
        if(mPushVideoManager!=null) return;
        mPushVideoManager = new VideoManager(AppContext.getContext());
        mPushVideoManager.setEventListener(mVideoEventListener);
        mPushVideoManager.setKrnsUseAudioOnly(true);
    }

    private void releasePushVideoManager() {
        if(mPushVideoManager == null) return;
        // Stops sending before release and finalRelease, and clears the field so the next push
        // creates a fresh manager.
        stopPushAudioStream();
        mPushVideoManager.release();
        mPushVideoManager.finalRelease();
        mPushVideoManager = null;
    }

    public void stopPushAudioStream(){
        if(mPushVideoManager==null) return;
        if(mPushVideoManager.isSending()){
            mPushVideoManager.stopSend();

        }
    }

    private void pushAudioStream() {
        initPushVideoManager();

        // The push address comes from a LiveLinkModel built from mLinkedUser, so startSender must
        // have stored a valid entry first.
        LiveLinkModel liveLinkModel = new LiveLinkModel(mLinkedUser);
        mPushVideoManager.setAudioSource(5);
        mPushVideoManager.startSend(liveLinkModel.addr, true);
        IKLog.info(TAG,"[pushAudioStream] url = "+liveLinkModel.addr);
        IKLog.info(TAG,"pullStream = "+liveLinkModel.pull_addr);
    }



    /**
     * 连麦结束、申请失败或释放时重置状态
     */
    private void resetLinkMicStatus(){
        //重置状态
        isHasApplied = false;
        // Only the two flags are reset; mLinkedUser, mHostStreamUrl and the push manager keep
        // their values.
        isLinking = false;


    }

    private VideoEvent.EventListener mVideoEventListener = new VideoEvent.EventListener() {
        @Override
        public void onVideoEvent(int event) {
            // Only event value 4096 sends a stream-event report with the current live's id and
            // slot; every other value is ignored.
            if (event != 2 && event == 4096) {
                final LiveModel curLive = RoomManager.ins().getCurrentLive();
                if(curLive==null||curLive==null) return;
                LinkRequestSender.reportStreamEvent(curLive.id,curLive.slot);
            }
        }
    };

    private MineLinkObserver mUserLinkObserver;
    /**
     * Callbacks arrive through mUserLinkObserver; keep-live, number updates and the mute callbacks
     * do nothing here.
     */
    private MineLinkListener myUserLinkMicEventListener = new MineLinkListener(){
        @Override
        public void onLinkMicApplyEvent(LinkApplyMessage message) {
            IKLog.info(TAG,"[onLinkMicApplyEvent] ");
            if(message == null) return;
            // 如果是申请失败： msg 有失败原因
            IKLog.info("申请连麦_申请");
            // On success Unity gets an empty string. On failure Unity gets the server's message
            // and the flags are reset, so applyLinkMic can run again.
            if (message != null && message.isSuccess()) {
                IKLog.info(TAG,"申请连麦_申请成功");
                VrUnityMessageSender.applyLinkMicSucceed("");
            } else {
                IKLog.info(TAG,"申请连麦_申请失败 msg = "+message.msg);
                VrUnityMessageSender.applyLinkMicFailed(message.msg);
                resetLinkMicStatus();
            }
        }

        @Override
        public void onInviteMicEvent(InviteMicMessage message) {
            IKLog.info(TAG,"onInviteMicEvent");
            // Accepts every invite at once with "agree", after recording the message version;
            // stream_addr is null when there is no current live.
            BaseLinkPresenter.setLatestLinkTime(message.version);
            final int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            LiveModel curLive = RoomManager.ins().getCurrentLive();
            LinkRequestSender.sendInvite("agree",message.slt,
                    curLive!=null?curLive.stream_addr:null,uid,message.seat_type,message.from);

        }

        @Override
        public void onKeepLiveEvent(int status) {
        }

        @Override
        public void receiveNumUpdate(LinkEnterNumEntity model) {

        }

        @Override
        public void onUpdateLinkState(CommonLinkUsersMessage message) {
            IKLog.info(TAG,"[onUpdateLinkState]");
            if(message==null){
                IKLog.info(TAG, "[onUpdateLinkState] message == null");
                return;
            }
            BaseLinkPresenter.setLatestLinkTime(message.version);
            // m_addr is kept only when its link_addr is non-empty, so an update without it leaves
            // the earlier address for startSender.
            if(message!=null&&message.m_addr!=null&&!TextUtils.isEmpty(message.m_addr.link_addr)){
                mHostStreamUrl = message.m_addr;
            }
            // A blocked update returns before the comparison, so the flags, players and baseline
            // stay as they were.
            if(message.blk!=null&&LinkBlockChecker.isBlocked(message.blk)){
                IKLog.info(TAG, "onUpdateLinkState I was in blk");
                return;
            }
            ArrayList<CommonLinkUsersMessage.LinkedUser> newOtherLinkedUsers = new ArrayList<>();
            ArrayList<CommonLinkUsersMessage.LinkedUser> removeOtherLinkedUsers = new ArrayList<>();
            boolean mySelfIsInMic = false;
            CommonLinkUsersMessage.LinkedUser myLinkUser = null;
            // 判断我自己是否在麦上，并找出新上麦的其他连麦人
            for (CommonLinkUsersMessage.LinkedUser linkedUser : message.link_users) {
                //如果是自己
                if(linkedUser.isMine()){
                    mySelfIsInMic = true;
                    myLinkUser = linkedUser;
                }else{
                    boolean alreadyOnMic = false;
                    for (CommonLinkUsersMessage.LinkedUser oldOtherLinkedUser : oldOtherLinkedUsers) {
                        if(oldOtherLinkedUser.u.id==linkedUser.u.id){
                            alreadyOnMic = true;
                            break;
                        }
                    }
                    if(!alreadyOnMic){
                        newOtherLinkedUsers.add(linkedUser);
                    }
                }
            }
            IKLog.info(TAG, "[onUpdateLinkState] mySelfIsInMic = " + mySelfIsInMic);
            // Both branches are idempotent: startSender returns while already linking, and
            // endLinkMic returns while not linking.
            if(mySelfIsInMic){
                startSender(myLinkUser);
            }else{
                endLinkMic();
            }
            // 找出已经下麦的其他连麦人
            for (CommonLinkUsersMessage.LinkedUser oldLinkedUser : oldOtherLinkedUsers) {
                boolean alreadyOnMic = false;
                for (CommonLinkUsersMessage.LinkedUser linkedUser : message.link_users) {
                    if(oldLinkedUser.u.id==linkedUser.u.id){
                        alreadyOnMic = true;
                        break;
                    }
                }
                if(!alreadyOnMic){
                    removeOtherLinkedUsers.add(oldLinkedUser);
                }
            }
            // 为新上麦的连麦人拉流
            for (CommonLinkUsersMessage.LinkedUser linkedUser : newOtherLinkedUsers) {
                pullLinkMicAudioStream(linkedUser);
            }

            for (CommonLinkUsersMessage.LinkedUser linkedUser : removeOtherLinkedUsers) {
                stopPullLinkMicAudioStream(linkedUser);
            }


            // The baseline becomes the whole update, own entry included, and is replaced only
            // after the pulls and stops above.
            oldOtherLinkedUsers.clear();
            oldOtherLinkedUsers.addAll(message.link_users);

        }

        @Override
        public void onMutedEvent(MuteMessage msg) {

        }

        @Override
        public void onMutedByAnchor(MuteMessage msg) {

        }

        @Override
        public void onMuteResult(int result) {

        }


    };



    /**
     * Returns the static flag, so it reflects applies made through any instance.
     */
    public boolean isHasApplied() {
        return isHasApplied;
    }

    public boolean isLinking() {
        return isLinking;
    }
}
