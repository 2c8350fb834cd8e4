package com.quavatro.cyvozo.business.room.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The card shown while a voice message of the room chat is being recorded: it tells the user to
 * slide up to cancel, and, once the finger is far enough up, that releasing discards the message.
 */
public class RoomChatVoiceAnimDialog extends Dialog {
    private static final int COLOR_RECORDING = Color.argb(0xCC, 0x33, 0x33, 0x33);
    private static final int COLOR_CANCEL = Color.argb(0xCC, 0xE0, 0x3C, 0x3C);

    private final TextView stateView;

    public RoomChatVoiceAnimDialog(Context context) {
        super(context);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.WHITE);
        stateView.setTextSize(14);
        int size = (int) (150 * context.getResources().getDisplayMetrics().density);
        stateView.setMinWidth(size);
        stateView.setMinHeight(size);
        setContentView(stateView);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        updateCancelState(false);
    }

    /**
     * @param willCancel true when releasing now discards the recording
     */
    public void updateCancelState(boolean willCancel) {
        stateView.setText(willCancel ? "松开手指，取消发送" : "手指上滑，取消发送");
        stateView.setBackgroundColor(willCancel ? COLOR_CANCEL : COLOR_RECORDING);
    }
}
