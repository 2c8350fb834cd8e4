/*
 * Static helpers that turn call actions into Intents carrying an integer "cmd_call" code and hand
 * them straight to the CallService singleton's handleIntent, without starting an Android service.
 * Call-out and call-in share sendCallCommand and differ only in command 1 or 2. Phone-in,
 * phone-out and status changes send bare command codes. The other helpers open the call screen or
 * the private chat screen through ActivityLauncher.
 */
package com.quavatro.cyvozo.imchat.call.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.call.CallActivity;
import com.quavatro.cyvozo.imchat.call.control.CallSession;
import com.quavatro.cyvozo.imchat.call.info.CallPageInfo;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatRoomActivity;
import com.quavatro.cyvozo.logger.IKLog;

/**
 * 调用 CallService 的方法就通过这里包一下
 */
public class CallLauncher {

    /**
     * 发起呼叫
     */
    public static void startCallOut(Context context, UserModel u, String linkid, int appid, String authentification, CallPageInfo pageInfo) {
        sendCallCommand(context, u, linkid, appid, authentification, pageInfo, 1);
    }

    public static void phoneIn(Context context) {
        if (context == null) return;

        // Role 0 is what CallService sets when a call ends or times out, so command 8 is forwarded
        // only while a call role is held.
        if (CallSession.getInstance().getRole() == 0) return;
        IKLog.info("paidvoice", "phoneIn");

        if (CallSession.getInstance().getRole() == 0) return;

        Intent intent = new Intent();
        intent.putExtra("cmd_call", 8);
        CallService.getInstance().handleIntent(intent);
    }

    public static void phoneOut(Context context) {
        // Unlike phoneIn, command 7 is sent whatever the session role is.
        if (context == null) return;
        Intent intent = new Intent();
        intent.putExtra("cmd_call", 7);
        CallService.getInstance().handleIntent(intent);
    }

    public static void sendStatusChange(int appid, String linkid) {
        IKLog.info("paidvoice", "call CallStatusChange status:" + appid + "\t content:" + linkid);
        Intent intent = new Intent();
        // The status is shifted by 3 into the command code, so status 2 becomes command 5. linkid
        // rides along as the status-change payload.
        intent.putExtra("cmd_call", appid + 3);
        intent.putExtra("call_status_change_extra", linkid);
        CallService.getInstance().handleIntent(intent);
    }

    /**
     * 打开通话页面
     */
    public static void startCallActivity(Context context, CallPageInfo pageInfo) {
        if (context == null) return;

        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("call_page", pageInfo);
        // A non-Activity context, such as the application context CallService passes, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity. An Activity context keeps the call screen
        // in its own task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * 来电处理
     */
    public static void startCallIn(Context context, UserModel u, String linkid, int appid, String authentification, CallPageInfo pageInfo) {
        sendCallCommand(context, u, linkid, appid, authentification, pageInfo, 2);
    }

    private static void sendCallCommand(Context context, UserModel u, String linkid, int appid, String authentification, CallPageInfo pageInfo, int cmd) {
        // A null context or user, or an empty link id, drops the command after logging.
        // authentification may be null or empty and is still sent.
        if (context == null || u == null || TextUtils.isEmpty(linkid)) {
            IKLog.info("paidvoice", "callService param error");
            return;
        }
        IKLog.info("paidvoice", "callService linkId:" + linkid + "\t uid:" + u.id + "\t cmd:" + cmd);
        Intent intent = new Intent();
        intent.putExtra("cmd_call", cmd);
        intent.putExtra("call_user", u);
        intent.putExtra("call_linkid", linkid);
        intent.putExtra("call_from", appid);
        intent.putExtra("call_verify", authentification);
        // pageInfo is optional; without it the intent carries no call_page extra.
        if (pageInfo != null) {
            intent.putExtra("call_page", pageInfo);
        }
        CallService.getInstance().handleIntent(intent);
    }

    /**
     * 打开私聊页面
     */
    public static void openChatRoom(Context context, UserModel user, String linkId, int uid) {
        // linkId is not checked here and may be null.
        if (context == null || user == null) return;
        IKLog.info("paidvoice", "toChatRoom tuser model nick:" + user.nick + "\t linkId:" + linkId);
        Intent roomIntent = new Intent(context, IMChatRoomActivity.class);
        putChatRoomExtras(roomIntent, user, linkId, uid);
        ActivityLauncher.startActivity(context,roomIntent);
    }

    public static Intent putChatRoomExtras(Intent intent, UserModel user, String linkId, int uid) {
        // A null intent is returned as is. Otherwise the same intent is filled and returned, so
        // callers can build their own room intent.
        if (intent == null) return intent;

        intent.putExtra("peer_type",1);
        intent.putExtra("pv_enter", "");
        intent.putExtra("pv_manner","");
        intent.putExtra("gift_show", false);
        intent.putExtra("is_shield", false);
        intent.putExtra("follow_from", false);
        intent.putExtra("pop_up_key_board", false);
        intent.putExtra("user_info", user);

        intent.putExtra("call_cation", true);
        // Here call_from holds a uid, whereas sendCallCommand uses the same key for appid.
        intent.putExtra("call_from", uid);
        intent.putExtra("call_linkid", linkId);

        return intent;
    }
}
