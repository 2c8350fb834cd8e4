/*
 * Turns app events into calls to UnityPlayer.UnitySendMessage, each naming a Unity game object, a
 * method on it and one string payload. Structured values are flattened into that single string:
 * play mode joins URL and time with "￥", durations and progress are sent twice (formatted seconds
 * and raw milliseconds), and several events go to two receivers. A few methods also touch shared
 * state outside Unity, such as the static EasyMovieTexture.url and the SDK user ID. The class
 * holds no state of its own, so the methods can be called in any order.
 */
package com.quavatro.phonevr.vr.common;

import com.EasyMovieTexture.EasyMovieTexture;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.LoginUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.phonevr.vr.utils.VrUtils;
import com.unity3d.player.UnityPlayer;

/**
 * VR Unity 消息发送
 */
public class VrUnityMessageSender {

    private static final String TAG = VrUnityMessageSender.class.getSimpleName();

    /**
     * 进入直播间
     *
     * @param liveModel
     */
    public static void enterRoom(LiveModel liveModel) {
        // liveModel must not be null, because its stream_addr is read for the log before the send.
        IKLog.verbose(TAG, "[enterRoom] stream_addr = " + liveModel.stream_addr);

        UnityPlayer.UnitySendMessage("EnterLiveRoomView", "EnterLiveRoom", liveModel.stream_addr);
    }

    /**
     * 切换直播流
     *
     * @param streamUrl
     */
    public static void changeLiveStreamUrl(String streamUrl) {
        IKLog.verbose(TAG, "[changeLiveStreamUrl] streamUrl = " + streamUrl);

        // The plugin's static URL is set before the message, so the plugin field and Unity's
        // VideoManager end up holding the same address.
        EasyMovieTexture.url = streamUrl;
        UnityPlayer.UnitySendMessage("VideoManager", "ChangeStreamUrl", streamUrl);
    }

    /**
     * 发送播放器状态
     *
     * @param event
     */
    public static void sendVideoPlayerEvent(String event) {
        IKLog.verbose(TAG, "[sendVideoPlayerEvent] event = " + event);

        UnityPlayer.UnitySendMessage("Canvas", "OnPlayerEvent", event);
    }

    /**
     * 发送播放器第一次渲染帧
     */
    public static void sendVideoFirstRending() {
        IKLog.verbose(TAG, "[sendVideoFirstRending]");

        // The payload is empty because the event itself is the signal.
        UnityPlayer.UnitySendMessage("VideoManager", "ReciveVideoFirstRending", "");
    }

    /**
     * 刷新用户信息
     */
    public static void refreshLoginInfo() {
        IKLog.verbose(TAG, "[refreshLoginInfo]");

        // The service returned by the locator is used without a null check, so it must be
        // registered; a null current user stops the method before any UID is set or message sent.
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel user = service.getCurrentUser();
        if (user == null) {
            return;
        }

        // The int id is turned into a string by concatenating it with "", e.g. 42 becomes "42".
        SDKToolkit.setUID(user.id + "");

        // The login view is told only when the user is logged in and no login is pending. For id
        // 42, nick "Ann" and portrait "p.jpg", the payload is "uid: 42   nick:
        // Ann&portrait=p.jpg", which the receiver must split on "&".
        if (ServiceLocator.getInstance().getService(LoginService.class).isLogin() && !LoginUtils.isLoginPending()) {
            // 显示登录成功
            UnityPlayer.UnitySendMessage("LoginView", "LoginSucceed", "uid: " + user.id + "   nick: " + user.nick + "&" + "portrait=" + user.portrait);
        }

    }

    /************************************ start 连麦 ****************************************/

    /**
     * 申请连麦成功
     *
     * @param playUrl
     */
    public static void applyLinkMicSucceed(String playUrl) {
        UnityPlayer.UnitySendMessage("LinkMic", "ApplyLinkMicSucceed", "");
    }

    /**
     * 申请连麦失败
     */
    public static void applyLinkMicFailed(String tips) {
        UnityPlayer.UnitySendMessage("LinkMic", "ApplyLinkMicFailed", tips);
    }

    /**
     * 连麦成功
     */
    public static void linkMicSucceed() {
        UnityPlayer.UnitySendMessage("LinkMic", "LinkMicSucceed", "");

        // The link-mic list gets its message only when there is a current user, and its payload is
        // that user's portrait.
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (user != null) {
            UnityPlayer.UnitySendMessage("MicLinkListCanvas", "LinkMicSucceed", user.portrait);
        }
    }

    /**
     * 结束连麦
     */
    public static void endLinkMic() {
        // Both the link-mic panel and the link-mic list are told, so each can clear its own state.
        UnityPlayer.UnitySendMessage("LinkMic", "EndLinkMic", "");
        UnityPlayer.UnitySendMessage("MicLinkListCanvas", "EndLinkMic", "");
    }
    /************************************ end 连麦 ***************************************/

    /**
     * 公聊消息
     *
     * @param message
     */
    public static void sendPublicMessage(String message) {
        UnityPlayer.UnitySendMessage("BulletView", "RecivePublicMessage", message);
    }

    /**
     * 播放语音消息内容
     *
     * @param audioMessageContent
     */
    public static void sendAudioMessageContent(String audioMessageContent) {
        IKLog.verbose(TAG, "audioMessageContent = " + audioMessageContent);
        // The same content goes to two audio managers, the normal one and the shortcut one.
        UnityPlayer.UnitySendMessage("AudioMessageManager", "ReciveAudioMessageContent", audioMessageContent);
        UnityPlayer.UnitySendMessage("ShortcutAudioMessageManager", "ReciveAudioMessageContent", audioMessageContent);
    }

    public static void sendShowToast(String toast) {
        IKLog.verbose(TAG, "toast = " + toast);
        UnityPlayer.UnitySendMessage("ToastRootObject", "SendShowToast", toast);
    }

    /**
     * 显示我发的公聊消息
     *
     * @param message
     */
    public static void displayMinePublicMessage(String message) {
        UnityPlayer.UnitySendMessage("BulletView", "DisplayMinePublicMessage", message);
    }

    /**
     * 发送直播结束的消息
     */
    public static void sendLiveEndMessage() {
        IKLog.verbose(TAG, "[sendLiveEndMessage]");
        UnityPlayer.UnitySendMessage("LiveRoomCreateManager", "ReciveLiveEndMessage", "");
    }

    /**
     * 发送礼物信息
     *
     * @param presentJsonArrayData
     */
    public static void sendGiftInfosAsJsonArray(String presentJsonArrayData) {
        IKLog.verbose(TAG, "[sendGiftInfosAsJsonArray] giftInfosAsJsonArray = " + presentJsonArrayData);

        UnityPlayer.UnitySendMessage("GiftWallView", "ReciveGiftInfos", presentJsonArrayData);
    }

    /**
     * 发送自己的金币
     *
     * @param selfGold
     */
    public static void sendSelfGold(String selfGold) {
        IKLog.verbose(TAG, "[sendSelfGold] selfGold = " + selfGold);
        UnityPlayer.UnitySendMessage("GiftWallView", "ReciveSelfGold", selfGold);
    }

    /**
     * 播放 spine 礼物动效
     *
     * @param spineResPath
     */
    public static void sendPlaySpineGift(String spineResPath) {
        IKLog.verbose(TAG, "[sendPlaySpineGift] spineResPath = " + spineResPath);

        UnityPlayer.UnitySendMessage("GiftPlayView", "RecivePlaySpineGift", spineResPath);
    }

    /**
     * 播放控制显示模式改变
     *
     * @param streamAddress
     * @param time
     */
    public static void sendPlayModelChange(String streamAddress, int time) {
        IKLog.verbose(TAG, "[sendPlayModelChange] url = " + streamAddress);

        UnityPlayer.UnitySendMessage("LiveFrameRootObject", "PlayModelChange", streamAddress + "￥" + time);
    }

    /**
     * 发送视频总长度
     *
     * @param duration
     */
    public static void sendVideoDuration(int duration) {
        IKLog.verbose(TAG, "[sendVideoDuration] duration = " + duration);

        // duration is in milliseconds. Integer division drops the remainder, so 125500 becomes 125
        // seconds for the formatted text, while the raw "125500" goes in the second message.
        UnityPlayer.UnitySendMessage("PlayProgressPanelView", "ReciveFormatVideoDuration", VrUtils.formatSeconds(duration / 1000));
        UnityPlayer.UnitySendMessage("PlayProgressPanelView", "ReciveVideoDuration", duration + "");
    }

    /**
     * 更新播放进度
     *
     * @param progress
     */
    public static void updatePlayProgress(int progress) {
        IKLog.verbose(TAG, "[updatePlayProgress] position = " + progress);

        // Same split as for the duration. For a progress of 999 ms the formatted text is built
        // from 0 seconds, but "999" is still sent raw.
        UnityPlayer.UnitySendMessage("PlayProgressPanelView", "UpdatePlayProgressFormat", VrUtils.formatSeconds(progress / 1000));
        UnityPlayer.UnitySendMessage("PlayProgressPanelView", "UpdatePlayProgress", progress + "");
    }

    /**
     * 提示更新新包
     */
    public static void sendShouldUpdateApk() {
        IKLog.verbose(TAG, "[sendShouldUpdateApk]");
        UnityPlayer.UnitySendMessage("UI", "ShouldUpdateApk", "");
    }

    /**
     * VR 直播流（其中包括 Vr 地址和普通直播地址）
     * @param json
     */
    public static void sendVrStreamUrl(String json) {
        IKLog.verbose(TAG, "[sendVrStreamUrl] json = " + json);
        UnityPlayer.UnitySendMessage("Interactive", "ReciveVrStreamUrl", json);
        UnityPlayer.UnitySendMessage("LiveRoomCreateManager", "ReciveVrStreamUrl", json);
    }

    /**
     * Receives the Gson JSON of a whole LiveModel, sent by VrDataManager.getLiveInfoWithUid, and
     * forwards it to the search button and the interaction object.
     */
    public static void sendLiveInfoAsJson(String json) {
        IKLog.verbose(TAG, "[sendLiveInfoAsJson] json = " + json);
        UnityPlayer.UnitySendMessage("SearchButton", "ReciveLiveInfoAsJson", json);
        UnityPlayer.UnitySendMessage("Interactive", "ReciveLiveInfoAsJson", json);
    }

}
