/*
 * Shows one queued red packet as a dialog: first the unopened view, then, once that view reports a
 * result through showOpenView, the open view in its place. RedPacketQueue builds it, calls
 * setRedPacket and shows it. Both views hold a back-reference to the dialog so they can dismiss it
 * or hand over results. On detach those references are cut and the queue is told to offer its next
 * packet.
 */
package com.quavatro.cyvozo.business.room.redpocket;

import android.content.Context;
import android.os.Handler;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.business.room.redpocket.model.RedPacketQueue;
import com.quavatro.cyvozo.business.room.redpocket.model.entity.RedPacketGainModel;
import com.quavatro.cyvozo.business.room.redpocket.model.entity.RedPacketMessage;
import com.quavatro.cyvozo.business.room.redpocket.view.RoomRedPacketOpenView;
import com.quavatro.cyvozo.business.room.redpocket.view.RoomRedPacketView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class RoomRedPacketDialog extends CommonDialog {
    private static final String TAG = "RoomRedPacketDialog";

    /**
     * Bound to the looper of the thread that builds the dialog; cancelDismiss only removes
     * dismissRunnable posts from it.
     */
    private Handler handler = new Handler();
    private RedPacketMessage redPacketMessage = null;
    private RoomRedPacketView redPacketView;
    private RoomRedPacketOpenView openView;
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The unopened view gets a back-reference so its close button can dismiss the dialog and its
     * request callbacks can reach showOpenView.
     */
    public RoomRedPacketDialog(Context context) {
        super(context, R.style.room_redpacket_dialog);

        redPacketView = new RoomRedPacketView(context);
        setContentView(redPacketView);
        redPacketView.setRoomRedPacketDialog(this);
    }

    /** The packet this dialog offers: its sender and id go to the unopened view. */
    public void setRedPacket(RedPacketMessage message) {
        this.redPacketMessage = message;
        // A null message is still kept, but the view then gets no data.
        if (redPacketView != null && message != null) {
            redPacketView.setData(message.fromUser, message.packetId);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (redPacketView != null) {
            redPacketView.setRoomRedPacketDialog(null);
            redPacketView = null;
        }
        if (openView != null) {
            openView.setRoomRedPacketDialog(null);
            openView = null;
        }
        // Without this call the queue keeps its pending flag and shows no further packet.
        RedPacketQueue.getInstance().resetPending();
    }

    private void cancelDismiss() {
        handler.removeCallbacks(dismissRunnable);
    }

    public void showOpenView(RedPacketGainModel gain, UserModel model, int roomId) {
        cancelDismiss();
        // Cutting the old view's reference makes its late callbacks return early instead of
        // rebuilding the open view.
        if (redPacketView != null) {
            redPacketView.setRoomRedPacketDialog(null);
            redPacketView = null;
        }

        openView = new RoomRedPacketOpenView(getContext());
        openView.setRoomRedPacketDialog(this);
        // Records the result on the message the dialog was given.
        if (redPacketMessage != null) {
            redPacketMessage.opened = true;
            redPacketMessage.gain = gain;
        }
        setContentView(openView);
        openView.setData(gain, model, roomId);
    }
}
