/*
 * Shows a short-lived chat-style tip above the share button of an audio room's bar. showTips
 * splits the message around the share_tips_default string and posts the display after a delay.
 * showTipDialog then checks that the share container is visible, the bar sits at the screen bottom
 * and the activity is not finishing, and only then builds a TipPopupWindow with left, middle and
 * right text. setOperView must be called before any tip can appear, and release removes queued
 * tips.
 */
package com.quavatro.cyvozo.business.audio.base.share;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.base.AudioRoomBaseFragment2;
import com.quavatro.cyvozo.business.audio.base.oper.AudioRoomBaseOperView;
import com.quavatro.cyvozo.business.room.widget.LinearLayoutMaxWidth;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.TipPopupWindow;

public class ShareTipController {
    /**
     * Uses the constructing thread's looper; every delayed tip is queued here so release can
     * cancel all of them.
     */
    private Handler handler = new Handler();
    private LinearLayoutMaxWidth chatRootView;
    private TextView leftChatView;
    private TextView rightChatView;
    private TextView middleChatView;

    private TipPopupWindow tipDialog;
    private AudioRoomBaseFragment2 audioRoom;
    private AudioRoomBaseOperView operView;


    public ShareTipController(AudioRoomBaseFragment2 audioRoom) {
        this.audioRoom = audioRoom;
    }

    public void setOperView(AudioRoomBaseOperView operView){
        this.operView = operView;
    }


    public void release(){
        dismissTipDialog();
        handler.removeCallbacksAndMessages(null);
        // Callbacks are removed before audioRoom is cleared, so no queued tip runs against the
        // cleared room.
        audioRoom = null;
    }

    /**
     * 聊天tip
     */
    @SuppressLint("SetTextI18n")
    public void showTips(String _msg, String nickName, int waitTime) {
        // Negative waits are treated as zero.
        if (waitTime <= 0) {
            waitTime = 0;
        }
        int sec = waitTime;

        String msg = _msg;
        String[] split = new String[]{};
        boolean isShowThreeTip = false;
        boolean isShowAtStart = false;
        boolean isSplit = false;
        String tipDefault = AppContext.getString(R.string.share_tips_default);
        // When the message contains the default phrase, the nick name goes where that phrase was:
        // the phrase is swapped for a marker and the text split around it. With phrase P, "Hi P!"
        // gives ["Hi ", "!"] with isSplit true, "P!" gives ["", "!"] with isShowAtStart true, and
        // "Hi P" gives ["Hi "] with isSplit false.
        if (!TextUtils.isEmpty(msg) && msg.contains(tipDefault)) {
            isShowThreeTip = true;
            isShowAtStart = msg.indexOf(tipDefault) == 0;
            msg = msg.replace(tipDefault, "default");
            split = msg.split("default");
            if (split.length == 2) {
                isSplit = true;
            } else {
                isSplit = false;
            }
        }
        // Effectively final copies for the lambda.
        boolean finalIsShowThreeTip = isShowThreeTip;
        String finalMsg = msg;
        boolean finalIsShowAtStart = isShowAtStart;
        String[] finalSplit = split;
        boolean finalIsSplit = isSplit;
        // The delay is in milliseconds, so a wait of 3 shows the tip 3000 ms later.
        handler.postDelayed(() -> showTipDialog(finalIsShowThreeTip, finalMsg, finalIsShowAtStart, nickName, finalSplit, finalIsSplit), sec * 1000);
    }

    private void showTipDialog(boolean isShowThreeTip, String msg, boolean isShowAtStart, String nickName, String[] split, boolean isSplit) {
        // Skipped while the share container is hidden.
        if (operView == null || operView.shareContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] position = new int[2];
        operView.getLocationOnScreen(position);
        // Skipped unless the bar's top is at least the screen height minus the bar height. For
        // example, on a 2000 px screen a 120 px bar must start at y 1880 or more.
        if (position[1] < WindowUtils.getScreenHeight(AppContext.getContext()) - operView.getHeight()) {
            return;
        }

        if (audioRoom.getActivity().isFinishing()) {
            return;
        }

        // Only one tip at a time: a showing tip is closed first.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }

        tipDialog = TipPopupWindow.create(audioRoom.getActivity(), R.layout.room_share_tip_layout, true, PopupTip.DEFAULT_STYLE,
                (view) -> {
                    chatRootView = (LinearLayoutMaxWidth) view.findViewById(R.id.root_view);
                    // Bubble width is capped at 150 dp converted to pixels.
                    chatRootView.setRoomPublicChatMaxWidth(DensityUtils.dpToPx(AppContext.getContext(), 150));

                    leftChatView = (TextView) view.findViewById(R.id.left_chat_content);
                    rightChatView = (TextView) view.findViewById(R.id.right_chat_content);
                    middleChatView = (TextView) view.findViewById(R.id.middle_chat_content);
                    // Without the phrase, the whole message goes in the middle; with it, the nick
                    // name goes in the middle and the text pieces go to its left and right.
                    if (!isShowThreeTip) {
                        middleChatView.setText(msg);
                    } else {
                        // Phrase at the start: the text after it goes on the right, and the left
                        // stays empty.
                        if (isShowAtStart) {
                            middleChatView.setText(nickName);
                            if (split.length >= 1) {
                                rightChatView.setText(split[1]);
                            }
                        } else {
                            if (isSplit) {
                                middleChatView.setText(nickName);
                                leftChatView.setText(split[0]);
                                rightChatView.setText(split[1]);
                            } else {
                                // Otherwise, for example with the phrase at the end, only the
                                // first piece goes on the left.
                                if (split.length >= 1) {
                                    leftChatView.setText(split[0]);
                                }
                                middleChatView.setText(nickName);
                            }
                        }
                    }
                });
        // Shown above the share container and closed after 3000 ms.
        tipDialog.showAbove(operView.shareContainer);
        tipDialog.dismissDelayed(3000);
    }

    private void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }
}
