/*
 * Gates chat-page actions on the current call state by asking
 * CallSession.getInstance().isEffective() at the moment of each check, and when that is true it
 * shows a confirmation dialog or a toast. The show*, reject* and is*Blocked methods return true
 * when they stopped the action. The can* methods invert this and return true only when the action
 * may go ahead. Nothing is cached here, so every result reflects CallSession and RoomManager at
 * call time.
 */
package com.quavatro.cyvozo.imchat.call.guard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.imchat.api.entity.CallRoomHost;
import com.quavatro.cyvozo.imchat.call.control.CallSession;
import com.quavatro.cyvozo.imchat.call.net.resp.CallChatShowResp;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.more.item.MoreGridItemInfo;

public class CallGuard {

    /**
     * 通话中离开聊天页时弹出确认框，确认后回调 callback。
     * @return true 表示已弹框拦截，false 表示放行
     */
    public static boolean showLeaveCallDialog(Context context, final LeaveCallback callback) {
        // A non-Activity context or a null callback falls through to false, so the caller proceeds
        // with no dialog even during a call.
        if (context instanceof Activity && callback != null) {
            if (CallSession.getInstance().isEffective()) {
                // Returns true once the dialog is shown. The leave itself happens later, and only
                // if the user presses the right button, which runs onLeave before dismissing.
                DialogHelper.showAlertFull(context, "若退出聊天页将自动结束通话", 18.0F,
                        Color.parseColor("#FF333333"), Color.parseColor("#FF666666"),
                        Color.parseColor("#04C7B7"), "确认退出", "取消",
                        new InkeAlertDialog.AlertButtonListener() {
                            @Override
                            public void onRightButtonClick(InkeAlertDialog alertDialog) {
                                if (callback != null) {
                                    callback.onLeave();
                                }
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onLeftButtonClick(InkeAlertDialog alertDialog) {
                                alertDialog.dismiss();
                            }
                        });
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Invoked from the dialog's right-button handler once the user confirms leaving during a call.
     */
    public interface LeaveCallback {
        void onLeave();
    }

    /**
     * 通话中提示无法跳转。
     * @return true 表示已拦截，false 表示放行
     */
    public static boolean rejectIfInCall() {
        if (CallSession.getInstance().isEffective()) {
            ToastUtils.show("语音中无法跳转");
            return true;
        }
        return false;
    }

    /**
     * 付费语音通话中不能收听语音签名。
     * @return true 表示已拦截，false 表示放行
     */
    public static boolean rejectIfPaidCall() {
        if (CallSession.getInstance().isEffective()) {
            ToastUtils.show("付费语音通话中，不能收听语音签名");
            return true;
        }
        return false;
    }

    // 以下检查均在通话中拦截并提示
    public static boolean isJumpBlocked() {
        // Delegates to rejectIfInCall, like every is*Blocked check here, so all of them share its
        // toast text and its true-means-blocked result.
        return rejectIfInCall();
    }

    public static boolean isSkipBlocked() {
        return rejectIfInCall();
    }

    public static boolean isSeekBlocked() {
        return rejectIfInCall();
    }

    public static boolean isPlaybackBlocked() {
        return rejectIfInCall();
    }

    public static boolean isRecordBlocked() {
        return rejectIfInCall();
    }

    public static boolean isSendBlocked() {
        return rejectIfInCall();
    }

    public static boolean isGiftBlocked() {
        return rejectIfInCall();
    }

    public static boolean isEffectBlocked() {
        return rejectIfInCall();
    }

    public static boolean isMicBlocked() {
        return rejectIfInCall();
    }

    public static boolean isCameraBlocked() {
        return rejectIfInCall();
    }

    public static boolean isPhotoBlocked() {
        return rejectIfInCall();
    }

    public static boolean isEmojiBlocked() {
        return rejectIfInCall();
    }

    public static boolean isStickerBlocked() {
        return rejectIfInCall();
    }

    // 检查能否发送语音信息，不能时提示原因
    public static boolean canSendVoiceMessage(boolean checkCall, CallChatShowResp.FuncItem funcInfo, boolean sendEnable) {
        // The first failing check decides the toast. The room check ignores checkCall, so being in
        // a room blocks sending even when checkCall is false. Example: checkCall false, a call
        // active, not in a room and funcInfo unlocked gives true.
        CallRoomHost lastMessage = CallSession.getInstance().getLastMessage();
        if ((lastMessage != null && lastMessage.isVisible()) || RoomManager.ins().isInRoom()) {
            ToastUtils.show("直播间内无法发送语音信息哟～");
            return false;
        }
        if (checkCall && CallSession.getInstance().isEffective()) {
            ToastUtils.show("正在通话中，无法发送语音信息");
            return false;
        }
        // A null funcInfo returns false without any toast, and a locked one shows its own content
        // text as the message.
        if (funcInfo != null) {
            if (funcInfo.lock_show) {
                ToastUtils.show(funcInfo.content);
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean canUseMoreItem(MoreGridItemInfo moreGridItemInfo) {
        // The call check runs before the item check, so during a call even a null or unlocked item
        // is refused with the generic toast.
        if (CallSession.getInstance().isEffective()) {
            ToastUtils.show("通话中无法使用该功能");
            return false;
        }
        if (moreGridItemInfo != null) {
            if (moreGridItemInfo.lock) {
                ToastUtils.show(moreGridItemInfo.content);
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean canSendMessageNow() {
        // Unlike canSendVoiceMessage, this looks only at the call state, not at room presence or
        // any lock flag.
        if (CallSession.getInstance().isEffective()) {
            ToastUtils.show("正在通话中，无法发送语音信息");
            return false;
        }
        return true;
    }

    public static boolean isCallDisabled() {
        return false;
    }
}
