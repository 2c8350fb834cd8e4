/*
 * Connects a live room to the Unity VR scene, covering entering and leaving, stream switching,
 * public chat, voice messages and joining a link-mic session. Entering a room starts a 500 ms
 * timer. That timer takes chat alerts one at a time from a queue, which the EventBus handlers
 * fill, and sends them to Unity; leaving cancels it. Stream changes fetch fresh live info or a VR
 * stream URL through VrDataManager, then set EasyMovieTexture.url and tell Unity the play mode.
 * Nearly all state is static, so every instance shares the same queue, timers, recorder and link
 * objects; an instance is needed only to receive EventBus events.
 */
package com.quavatro.phonevr.vr.liveRoom;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.EasyMovieTexture.EasyMovieTexture;
import com.google.gson.Gson;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.entity.EnsureEndLiveEvent;
import com.quavatro.cyvozo.business.game.live.event.PublicMessageAlert;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.entity.PubMsgContent;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.VrOpenAllEvent;
import com.quavatro.cyvozo.business.room.entity.VrOpenEvent;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.CommonLinkUsersMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEnterNumEntity;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.domain.conn.mine.MineLinkListener;
import com.quavatro.cyvozo.business.room.link.domain.conn.mine.MineLinkObserver;
import com.quavatro.cyvozo.business.room.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.room.link.presentation.apply.ApplyPresenter;
import com.quavatro.cyvozo.business.room.link.presentation.main.base.BaseLinkPresenter;
import com.quavatro.cyvozo.business.room.link.presentation.main.base.LinkBlockChecker;
import com.quavatro.cyvozo.business.room.link.presentation.upstream.LinkPushPresenter;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.view.ChatVoiceView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRoomNewType;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.phonevr.vr.common.VrUnityMessageSender;
import com.quavatro.phonevr.vr.common.VrUserInfoManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * vr直播业务
 */
public class VrLivePresenter {

    private static final String TAG = "VrLivePresenter";
    public static final int SLOT = 3;

    /**
     * Created lazily by applyLinkMic and reused afterwards; the observer is added to
     * RoomEventCenter only when it is first created.
     */
    private static ApplyPresenter userLinkApplyPresenter;
    private static MineLinkObserver userLinkObserver;
    /**
     * Filled by the main-thread EventBus handler and drained by the relay Timer's own thread, so
     * both threads touch it without extra locking.
     */
    private static ConcurrentLinkedQueue<PublicMessageAlert> vrPublicMessageEvents = new ConcurrentLinkedQueue<>();

    /**
     * The polling timer and recorder used only to sample microphone level; both are created by
     * startAudioService and cleared by stopAudioService.
     */
    private static Timer audioServiceTimer;
    private static MediaRecorder audioService;
    private static String audioServicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "audioService.3gp";

    /**
     * Set by startPublicMessageCheckRunnable and cancelled and cleared by
     * stopPublicMessageCheckRunnable.
     */
    private static Timer sendPublicMessageTimer;

    /**
     * Latest host link address from a link-state update; onUpdateLinkState only replaces it with
     * one whose link_addr is non-empty, and startSender switches Unity to it after a push starts.
     */
    private static CommonLinkUsersMessage.LinkAdr hostStreamUrl;
    /**
     * Main-thread handler; voice start, voice stop and the delayed stop are all posted here, so
     * ChatVoiceView is only touched on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registering with the default EventBus is what delivers events to the onEventMainThread
     * handlers below; nothing in this class unregisters.
     */
    public VrLivePresenter() {
        EventBus.getDefault().register(this);
    }

    /**
     * Stores the fetched live as current and asks Unity to enter it; a null result is ignored, so
     * Unity gets no message.
     */
    public static void getLiveInfoWithUid(int uid) {
        VrDataManager.getLiveInfoWithUid(uid, new VrDataManager.OnGetLiveInfoListener() {
            @Override
            public void onGetLiveInfoCompleted(LiveModel liveModel) {
                if (liveModel == null) return;
                VrDataManager.setCurrentLiveModel(liveModel);
                VrUnityMessageSender.enterRoom(liveModel);
            }
        });
    }

    /**
     * The chat relay timer starts first, then the join is reported with the slot and the "VR" tag,
     * then the creator's live info is fetched again to detect a changed main type or sub type
     * against the cached model.
     */
    public static void sendEnterRoomMessage() {
        IKLog.info(TAG, "sendEnterRoomMessage");

        startPublicMessageCheckRunnable();

        final LiveModel liveModel = RoomManager.ins().getCurrentLive();
        if (liveModel != null) {
            // The join notification is wrapped in try/catch, so an exception there (for example
            // from the location lookup) is only printed and the stream check below still runs.
            try {
                RoomMessages.notifyRoomJoin(liveModel.id, LocationManager.getInstance().getLastLocation().location, liveModel.slot, "VR", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (liveModel != null && liveModel.creator != null) {
            VrDataManager.getLiveInfoWithUid(liveModel.creator.id, new VrDataManager.OnGetLiveInfoListener() {
                @Override
                public void onGetLiveInfoCompleted(final LiveModel currentLive) {
                    // A null lookup is treated as the broadcast having ended.
                    if (currentLive == null) {
                        VrUnityMessageSender.sendLiveEndMessage();
                        return;
                    }

                    // Only a difference in main type between the cached and fresh model triggers a
                    // stream switch and a repeated join notification.
                    LiveRoomNewType liveRoomNewType1 = liveModel.getLiveRoomNewType();
                    LiveRoomNewType liveRoomNewType2 = currentLive.getLiveRoomNewType();
                    final int mainTypeNew = liveRoomNewType2.liveRoomMainType;

                    if (liveRoomNewType1.liveRoomMainType != liveRoomNewType2.liveRoomMainType) {
                        VrDataManager.setCurrentLiveModel(currentLive);

                        String type;
                        // Main types 9, 10 and 11 request a "pull" URL; 6, 7 and 8 play the fresh
                        // model's own stream_addr with play type 2; any other value requests
                        // "flow".
                        if (mainTypeNew == 9 ||
                                mainTypeNew == 10 ||
                                mainTypeNew == 11) {
                            type = "pull";
                        } else if (mainTypeNew == 6 ||
                                mainTypeNew == 7 ||
                                mainTypeNew == 8) {
                            // 直接播放直播地址
                            String stream_addr = currentLive.stream_addr;
                            EasyMovieTexture.url = stream_addr;
                            int playType = 2;
                            VrUnityMessageSender.sendPlayModelChange (stream_addr, playType);
                            // Returning here also skips the rejoin notification and the
                            // sub_live_type check below.
                            return;
                        } else {
                            type = "flow";
                        }

                        // The request uses the cached model's id and creator id; in the callback,
                        // main type 9 maps to play type 0, 10 to 1, 11 to 3, and the "flow" case
                        // keeps 2.
                        VrDataManager.getVrStreamUrl(liveModel.id, liveModel.creator.id, type, new VrDataManager.OnGetVrStreamUrlListener() {
                            @Override
                            public void onGetVrStreamUrlCompleted(String url) {
                                // An empty URL leaves the current stream playing and the fresh
                                // model's stream_addr unchanged.
                                if (TextUtils.isEmpty(url)) return;
                                currentLive.stream_addr = url;

                                EasyMovieTexture.url = currentLive.stream_addr;
                                int playType = 2;
                                if (mainTypeNew == 9) {
                                    playType = 0;
                                } else if (mainTypeNew == 10) {
                                    playType = 1;
                                } else if (mainTypeNew == 11) {
                                    playType = 3;
                                }
                                VrUnityMessageSender.sendPlayModelChange(url, playType);
                            }
                        });

                        LiveModel liveModel3 = RoomManager.ins().getCurrentLive();
                        if (liveModel3 != null) {
                            RoomMessages.notifyRoomJoin(liveModel3.id, LocationManager.getInstance().getLastLocation().location, liveModel3.slot, "VR", false);
                        }
                    }

                    // This check runs independently of the main-type check above. When both
                    // differ, Unity can receive two play-mode changes.
                    String sub_live_type = currentLive.sub_live_type;
                    if (!TextUtils.equals(sub_live_type, liveModel.sub_live_type)) {
                        // Sub types containing pc-vr-180, pc-vr-360 or pc-vr-3d-360 fetch a "pull"
                        // URL and play it with type 0; any other sub type, including an empty one,
                        // replays stream_addr with type 2.
                        VrDataManager.setCurrentLiveModel(currentLive);

                        //判断属性
                        if (!TextUtils.isEmpty(sub_live_type) &&
                                (sub_live_type.contains("pc-vr-180") || sub_live_type.contains("pc-vr-360") || sub_live_type.contains("pc-vr-3d-360"))) {

                            //如果是VR直播间
                            VrDataManager.getVrStreamUrl(liveModel.id, liveModel.creator.id, "pull", new VrDataManager.OnGetVrStreamUrlListener() {
                                @Override
                                public void onGetVrStreamUrlCompleted(String stream_addr) {
                                    if (TextUtils.isEmpty(stream_addr)) return;
                                    currentLive.stream_addr = stream_addr;
                                    EasyMovieTexture.url = currentLive.stream_addr;
                                    int playType = 0;
                                    VrUnityMessageSender.sendPlayModelChange (currentLive.stream_addr, playType);
                                }
                            });
                        } else {
                            EasyMovieTexture.url = currentLive.stream_addr;
                            VrUnityMessageSender.sendPlayModelChange (currentLive.stream_addr, 2);
                        }

                        LiveModel liveModel3 = RoomManager.ins().getCurrentLive();
                        if (liveModel3 != null) {
                            RoomMessages.notifyRoomJoin(liveModel3.id, LocationManager.getInstance().getLastLocation().location, liveModel3.slot, "VR", false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports the leave and stops the chat relay timer; the cached VR live model is cleared only
     * when the argument is false.
     */
    public static void sendLeaveRoomMessage(boolean setLiveModelToNull) {
        IKLog.info(TAG, "sendLeaveRoomMessage");

        LiveModel liveModel = RoomManager.ins().getCurrentLive();
        if (liveModel != null) {
            RoomMessages.notifyRoomLeave(liveModel.id, false);
        }

        stopPublicMessageCheckRunnable();

        if (!setLiveModelToNull)
            VrDataManager.setCurrentLiveModel(null);
    }

    /**
     * Builds a local message of type 1 addressed to the room creator and carrying the current
     * user's privilege info when a user is returned; nothing is sent without a current live in
     * RoomManager.
     */
    public static void sendPublicMessage(String messageContent) {
        IKLog.info(TAG, "[sendPublicMessage] messageContent = " + messageContent);
        LiveModel liveModel = RoomManager.ins().currentLive;
        if(liveModel == null){
            return;
        }
        PublicMessage publicMessage = new PublicMessage(liveModel.id);
        publicMessage.type = 1;
        publicMessage.isLocalMessage = true;
        publicMessage.content = messageContent;
        publicMessage.toUser = RoomManager.ins().creator;

        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);

        UserModel userModel = service.getCurrentUser();
        if(userModel != null){
            publicMessage.privilege_info = userModel.privilege_info;
        }

        PublicMessageManager mManager = PublicMessageManager.getInstance();
        mManager.send(publicMessage);
    }

    /**
     * 发送语音消息
     */
    public static void sendAudioPublicMessage(final String filepath) {
        IKLog.info(TAG, "[sendAudioPublicMessage] messageContent = " + filepath);
        LiveModel liveModel = RoomManager.ins().currentLive;
        if(liveModel == null){
            return;
        }
        // Sets msg_type 1 and takes msg_content from the shared chatVoiceView, i.e. whatever its
        // last recording left there; the file path becomes the content and the message goes out
        // through sendWithMsgContent rather than send.
        PublicMessage publicMessage = new PublicMessage(liveModel.id);
        publicMessage.msg_type = 1;
        publicMessage.msg_content = chatVoiceView.msgContent;
        publicMessage.type = 1;
        publicMessage.isLocalMessage = true;
        publicMessage.content = filepath;

        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel userModel = service.getCurrentUser();
        if(userModel != null){
            publicMessage.privilege_info = userModel.privilege_info;
        }

        PublicMessageManager mManager = PublicMessageManager.getInstance();
        mManager.sendWithMsgContent(publicMessage);
    }

    /**
     * Does nothing while a recording is in progress, which matters because the amplitude timer can
     * call this every 100 ms while sound is heard. Otherwise it stops and releases the amplitude
     * recorder, which also cancels its timer. It then starts recording on a ChatVoiceView that is
     * created once and reused.
     */
    public static void startSendVoicdePublicMessage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (chatVoiceView != null && chatVoiceView.isRecording) {
                    return;
                }

                IKLog.info(TAG, "startSendVoicdePublicMessage");

                stopAudioService();

                if (chatVoiceView == null) {
                    chatVoiceView = new ChatVoiceView(AppContext.getContext());
                    chatVoiceView.setRecordListener(recordListener);
                }
                chatVoiceView.startRecording();
                chatVoiceView.isRecording = true;
                chatVoiceView.beginRecord();

            }
        });
    }

    /**
     * Acts only while recording. The flag is cleared before stopRecording, so a second stop posted
     * later (such as another delayed stop from the amplitude timer) returns early; isCancle is
     * passed straight through.
     */
    public static void stopSendVoicdePublicMessage(final boolean isCancle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (chatVoiceView != null && !chatVoiceView.isRecording) {
                    return;
                }

                IKLog.info(TAG, "stopSendVoicdePublicMessage");

                if (chatVoiceView == null) {
                    return;
                }
                chatVoiceView.isRecording = false;
                chatVoiceView.stopRecording(isCancle);
            }
        });
    }

    /**
     * Created lazily on the main thread; its isRecording flag is the guard that both start and
     * stop check.
     */
    private static ChatVoiceView chatVoiceView;

    /**
     * Only sendVoiceMsg and timeSoShort act: a finished recording's file path is sent to Unity,
     * and a recording that is too short shows a toast there. checkIsnowLinkSending always returns
     * false.
     */
    private static ChatVoiceView.RecordListener recordListener = new ChatVoiceView.RecordListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onEnd(boolean success) {

        }

        @Override
        public void sendVoiceMsg(String filePath, PubMsgContent msgContent, int secounds) {
            VrUnityMessageSender.sendAudioMessageContent(filePath);
            IKLog.verbose(TAG, "sendVoiceMsg = " + filePath);
        }

        @Override
        public boolean checkIsnowLinkSending() {
            return false;
        }

        @Override
        public void timeSoShort() {
            VrUnityMessageSender.sendShowToast("录音时间太短");
        }

    };

    /**
     * Starts a MediaRecorder only to read amplitude and polls it every 100 ms from a Timer thread.
     * A non-null recorder means it is already running, so a second call returns at once.
     */
    private static void startAudioService() {
        if (audioService != null) return;
        audioService = new MediaRecorder();
        audioService.setAudioSource(MediaRecorder.AudioSource.MIC);
        audioService.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        audioService.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        audioService.setOutputFile(audioServicePath);
        try {
            audioService.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        audioService.start();
        audioServiceTimer = new Timer();
        // 每100毫秒检测一次音量，有声音时开始录制语音消息，2秒后结束
        audioServiceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int audioDb = getAudioDb();

                // Any positive level starts a voice message and posts a stop 2000 ms later. Each
                // positive tick before the main thread handles the start posts another delayed
                // stop, but once a stop clears isRecording, later stops return early.
                if (audioDb > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopSendVoicdePublicMessage(false);
                        }
                    },2000);

                    startSendVoicdePublicMessage();
                }
                IKLog.verbose(TAG, audioDb);
            }
        }, 0, 100);

    }

    /**
     * Cancels the timer before releasing the recorder, so a tick still running afterwards finds
     * audioService null and getAudioDb returns 0; it does nothing when neither exists.
     */
    private static void stopAudioService() {
        if (audioServiceTimer != null) {
            audioServiceTimer.cancel();
            audioServiceTimer = null;
        }
        if (audioService != null) {
            audioService.stop();
            audioService.release();
            audioService = null;
        }
    }

    /**
     * Divides the peak amplitude since the previous call by 600 using integer division, then
     * returns 20·log10 of that quotient, or 0 when the quotient is 1 or less. Example: 6000 gives
     * 10, which returns 20; 1199 gives 1, which returns 0.
     */
    private static int getAudioDb() {
        if (audioService != null) {
            int db_div = 600;
            int db = audioService.getMaxAmplitude() / db_div;
            if (db > 1) {
                return (int) (20 * Math.log10(db));
            }
        }
        return 0;
    }

    /**
     * 设置当前直播间信息
     */
    public static void setCurrentLiveModelAsJson(String jsonLiveModel) {

        IKLog.verbose(TAG, "[setCurrentLiveModelAsJson] json = " + jsonLiveModel);
        if (TextUtils.isEmpty(jsonLiveModel)) return;

        // The previous model is read before the new one replaces it, because the main-type
        // comparison below needs both; the parsed stream_addr always goes to EasyMovieTexture.url.
        LiveModel liveModel = new Gson().fromJson(jsonLiveModel, LiveModel.class);
        LiveModel liveModel2 = VrDataManager.getCurrentLiveModel();

        VrDataManager.setCurrentLiveModel(liveModel);

        if(liveModel.creator != null) {
            IKLog.verbose("zb123456", liveModel.creator.nick);
        }

        IKLog.verbose(TAG, "[setCurrentLiveModelAsJson] liveModel.stream_addr = " + liveModel.stream_addr);
        IKLog.verbose(TAG, "[setCurrentLiveModelAsJson] liveModel.sub_live_type = " + liveModel.sub_live_type);

        EasyMovieTexture.url = liveModel.stream_addr;

        // With no previous model, Unity is not messaged. The same main type only swaps the URL. A
        // different main type maps sub_live_type to a play type: empty gives 2, containing vr-180
        // gives 0, vr-3d-360 gives 3, vr-360 keeps 1, and anything else gives 2. Example:
        // "pc-vr-360" passes the first two tests and stays 1.
        if(liveModel2 != null) {
            if(liveModel.getLiveRoomNewType().liveRoomMainType == liveModel2.getLiveRoomNewType().liveRoomMainType) {
                VrUnityMessageSender.changeLiveStreamUrl(liveModel.stream_addr);
            }else{
                int playType = 1;
                if (TextUtils.isEmpty(liveModel.sub_live_type)) {
                    playType = 2;
                } else if (liveModel.sub_live_type.contains("vr-180")) {
                    playType = 0;
                } else if (liveModel.sub_live_type.contains("vr-3d-360")) {
                    playType = 3;
                } else if (!liveModel.sub_live_type.contains("vr-360")) {
                    playType = 2;
                }
                VrUnityMessageSender.sendPlayModelChange(liveModel.stream_addr, playType);
            }
        }
    }

    /**
     * 用户自已申请上麦的消息
     */
    private static MineLinkListener myUserLinkMicEventListener = new MineLinkListener() {
        // Receives the current user's link-mic events once applyLinkMic registers its observer;
        // only invite and link-state updates change anything, and the others log or do nothing.
        @Override
        public void onMutedEvent(MuteMessage lkmsg) {

        }

        @Override
        public void onMutedByAnchor(MuteMessage lkmsg) {

        }

        @Override
        public void onLinkMicApplyEvent(LinkApplyMessage lkmsg) {
            IKLog.info(TAG, "[onLinkMicApplyEvent] ");
            if (lkmsg == null) {
                return;
            }

            IKLog.info("申请连麦_申请");

            if (lkmsg != null) {
                if (lkmsg.isSuccess()) {//请求成功
                    IKLog.info(TAG, "申请连麦_申请成功");
                } else {
                    IKLog.info(TAG, "申请连麦_申请失败");
                }
            }
        }

        @Override
        public void onInviteMicEvent(InviteMicMessage message) {
            IKLog.info(TAG, "onInviteMicEvent");
            // Stores the invite version as the latest link time, then agrees at once, passing the
            // invite's slot, seat type and sender together with the current stream_addr, which is
            // null when there is no current live.
            BaseLinkPresenter.setLatestLinkTime(message.version);

            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            int uid = loginService.getUid();

            LiveModel liveModel = RoomManager.ins().getCurrentLive();

            String stream_addr = null;
            if (liveModel != null) stream_addr = liveModel.stream_addr;

            LinkRequestSender.sendInvite("agree", message.slt, stream_addr, uid, message.seat_type, message.from);
        }

        @Override
        public void onMuteResult(int resultCode) {

        }

        @Override
        public void onUpdateLinkState(CommonLinkUsersMessage message) {
            IKLog.info(TAG, "onUpdateLinkState");

            // A usable m_addr is stored even when the blacklist check then drops the update;
            // otherwise only the first linked user flagged as mine is passed to startSender.
            if (message == null) return;

            if (message != null && message.m_addr != null && !TextUtils.isEmpty(message.m_addr.link_addr)) {
                hostStreamUrl = message.m_addr;
            }

            // 如果自己在房间的黑名单内（被踢出），那么所有的连麦消息都不收
            if (message.blk != null && LinkBlockChecker.isBlocked(message.blk)) {
                IKLog.info(TAG, "onUpdateLinkState I was in blk");
                return;
            }

            for (CommonLinkUsersMessage.LinkedUser user : message.link_users) {
                if (user.isMine()) {
                    startSender(user);
                    break;
                }
            }

        }

        @Override
        public void onKeepLiveEvent(int linkFlag) {
        }

        @Override
        public void receiveNumUpdate(LinkEnterNumEntity entity) {

        }

    };

    /**
     * The linking flag is set after the checks below, so a call that exits without starting a
     * push leaves it false and a later update can still start one.
     */
    private static void startSender(CommonLinkUsersMessage.LinkedUser linkedUser) {
        if (VrLinkMicManager.isLinking) return;
        IKLog.info(TAG, "startSender");

        if (linkedUser == null || linkedUser.u == null) return;

        if (TextUtils.isEmpty(linkedUser.pladr)) {
            return;
        }
        VrLinkMicManager.isLinking = true;

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);

        // The push goes to the linked user's addr for the current live and user id; after it
        // starts, Unity switches to the host link address if one has been recorded.
        LiveLinkModel model = new LiveLinkModel(linkedUser);
        LinkPushPresenter mPushPresenter = new LinkPushPresenter(AppContext.getContext(), RoomManager.ins().currentLive, loginService.getUid());
        mPushPresenter.setLinkModel(model);
        mPushPresenter.startPush(model.addr, true);

        if (hostStreamUrl != null) {
            VrUnityMessageSender.changeLiveStreamUrl(hostStreamUrl.link_addr);
        }
    }

    /**
     * isHasApplied makes this a single apply until it is reset elsewhere; the apply presenter is
     * bound to the live that is current on the first call and is reused on later calls.
     */
    public static void applyLinkMic() {
        if (VrLinkMicManager.isHasApplied) return;

        IKLog.info(TAG, "applyLinkMic");

        if(userLinkApplyPresenter == null) {
            userLinkApplyPresenter = new ApplyPresenter(RoomManager.ins().currentLive);
        }

        if(userLinkObserver == null) {
            userLinkObserver = new MineLinkObserver();
            userLinkObserver.setListener(myUserLinkMicEventListener);
            RoomEventCenter.getInstance().addListener(userLinkObserver);
        }
        userLinkApplyPresenter.applyLink(1);

        VrLinkMicManager.isHasApplied = true;

    }

    /**
     * 监听直播间发过来的公屏消息，转发到Unity显示
     */
    public void onEventMainThread(PublicMessageAlert alert) {
        // Drops messages whose content contains any of three fixed phrases. Type 1 is queued only
        // when both users are known and the sender is not the VR user. Type 3 goes to Unity
        // immediately. Type 8 is always queued and also shows a toast when the VR user sent it.
        // Other types are ignored.
        PublicMessage publicMessage = alert.message;

        UserModel userModel = VrUserInfoManager.getUserModel();

        if (publicMessage == null || publicMessage.content.contains("谢谢主播") || publicMessage.content.contains("谢谢老板") || publicMessage.content.contains("一道金光闪过"))
            return;

        switch (publicMessage.type) {
            case 1:
                if (publicMessage != null && publicMessage.fromUser != null
                        && userModel != null && publicMessage.fromUser.id != userModel.id) {
                    vrPublicMessageEvents.offer(alert);
                }
                break;

            case 3: {
                String publicMassageContent = getPublicMessageContent(publicMessage);
                if (TextUtils.isEmpty(publicMassageContent)) {
                    return;
                }

                VrUnityMessageSender.sendPublicMessage(publicMassageContent);
            }
            return;

            case 8:
                vrPublicMessageEvents.offer(alert);
                if (publicMessage != null && publicMessage.fromUser != null
                        && userModel != null && publicMessage.fromUser.id == userModel.id) {

                    VrUnityMessageSender.sendShowToast("送礼成功！");
                }
            break;
        }
    }

    /**
     * Clears stale alerts, then every 500 ms sends at most one queued alert to Unity from the
     * Timer thread; a burst of ten alerts takes about five seconds to appear.
     */
    private static void startPublicMessageCheckRunnable() {
        vrPublicMessageEvents.clear();

        sendPublicMessageTimer = new Timer();
        sendPublicMessageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (vrPublicMessageEvents.isEmpty()) return;

                PublicMessageAlert alert = vrPublicMessageEvents.poll();

                String publicMassageContent = getPublicMessageContent(alert.message);
                if (TextUtils.isEmpty(publicMassageContent)) return;
                VrUnityMessageSender.sendPublicMessage(publicMassageContent);
            }
        },0,500);
    }

    /**
     * Prefixes the sender's nick for type 8 and for content exactly equal to 来了; with nick X, "来了"
     * becomes "X 来了". Returns null for a null message.
     */
    private static String getPublicMessageContent(PublicMessage publicMessage) {

        if (publicMessage == null) {
            return null;
        }

        String publicMassageContent = publicMessage.content;
        if (publicMessage.fromUser != null && (publicMessage.type == 8 || publicMassageContent.equals("来了"))) {
            publicMassageContent = publicMessage.fromUser.nick + " " + publicMassageContent;
        }

        return publicMassageContent;
    }

    private static void stopPublicMessageCheckRunnable() {
        if (sendPublicMessageTimer != null) {
            sendPublicMessageTimer.cancel();
            sendPublicMessageTimer = null;
        }
    }

    public void onEventMainThread(VrOpenEvent vrOpenEvent) {
        // Fetches a "pull" URL for the current live and plays it with type 0, then refreshes the
        // live info and stores it with that URL as stream_addr. The toast is shown right after the
        // refresh request, without waiting for its reply.
        final LiveModel currentLiveModel = VrDataManager.getCurrentLiveModel();
        VrDataManager.getVrStreamUrl(currentLiveModel.id, currentLiveModel.creator.id, "pull", new VrDataManager.OnGetVrStreamUrlListener() {
            @Override
            public void onGetVrStreamUrlCompleted(final String vrStreamUrl) {
                if (TextUtils.isEmpty(vrStreamUrl)) return;

                EasyMovieTexture.url = vrStreamUrl;
                VrUnityMessageSender.sendPlayModelChange(vrStreamUrl, 0);

                VrDataManager.getLiveInfoWithUid(VrDataManager.getCurrentLiveModel().creator.id, new VrDataManager.OnGetLiveInfoListener() {
                    @Override
                    public void onGetLiveInfoCompleted(LiveModel currentLive) {
                        if (currentLive == null) return;
                        currentLive.stream_addr = vrStreamUrl;
                        VrDataManager.setCurrentLiveModel(currentLive);
                    }
                });

                VrUnityMessageSender.sendShowToast("VR直播开播喽！");
            }
        });
    }

    /**
     * Shows the same toast as a VrOpenEvent without changing the stream.
     */
    public void onEventMainThread( VrOpenAllEvent vrOpenAllEvent) {
        VrUnityMessageSender.sendShowToast("VR直播开播喽！");
    }

    /**
     * Rebuilds stream_addr from three pieces: the part before the live id, the id plus ".flv", and
     * whatever followed the first ".flv". The split pattern is a regex, so its dot matches any
     * character. Example: h/live/abc.flv?k=1 with id abc gives h/live/abc.flv?k=1, which is stored
     * back on the model. An address ending in ".flv" has its trailing empty part dropped by split,
     * so it returns "".
     */
    private static String getVrUrl() {

        String vrCdnUrl, vrLinkMicStream;

        String sourceStreamUrl = VrDataManager.getCurrentLiveModel().stream_addr;

        String[] split = sourceStreamUrl.split(".flv");
        String liveId = VrDataManager.getCurrentLiveModel().id;
        String[] split1 = sourceStreamUrl.split(liveId);

        if(split.length >= 2 && split1.length >= 2) {
            String vrIp = split1[0];
            vrCdnUrl = vrIp + liveId + "_3.flv" + split[1];
            vrLinkMicStream = "krns://pull.stream.example/live/" + VrDataManager.getCurrentLiveModel().id
                    + "?ikKnSlot=3" + "&dpSrc=" + "push";
            String newStreamAddr = vrIp + liveId + ".flv" + split[1];

            IKLog.info(TAG, "vrCdnUrl = " + vrCdnUrl + "," + "vrLinkMicStream = " + vrLinkMicStream);
            VrDataManager.getCurrentLiveModel().stream_addr = newStreamAddr;

            return newStreamAddr;
        }else{
            return "";
        }
    }

    /**
     * Any end-of-live event tells Unity the live has ended, without checking which room it came
     * from.
     */
    public void onEventMainThread(EnsureEndLiveEvent event){
        VrUnityMessageSender.sendLiveEndMessage();
    }

}
