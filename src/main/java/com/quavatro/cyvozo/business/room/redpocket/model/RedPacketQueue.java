/*
 * Queues incoming red packet messages and shows them one dialog at a time on the main thread.
 * enqueue adds a message and posts showNext. showNext polls only when no dialog is pending and the
 * room activity is alive, and then sets pending. The dialog's detach calls resetPending, which
 * clears the flag and posts showNext again.
 */
package com.quavatro.cyvozo.business.room.redpocket.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.redpocket.RoomRedPacketDialog;
import com.quavatro.cyvozo.business.room.redpocket.model.entity.RedPacketMessage;

import java.util.concurrent.ConcurrentLinkedQueue;

public class RedPacketQueue {
    private ConcurrentLinkedQueue<RedPacketMessage> queue;
    private boolean pending = false;
    private static RedPacketQueue instance;
    private static Handler mainHandler;
    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }
    private RedPacketQueue() {
        queue = new ConcurrentLinkedQueue<RedPacketMessage>();
    }

    public static RedPacketQueue getInstance() {
        if (instance == null) {
            instance = new RedPacketQueue();
        }
        return instance;
    }

    public void enqueue(RedPacketMessage msg) {
        if (msg == null) {
            return;
        }

        // Only messages of type 9 are queued; any other type is dropped.
        if (msg.type != 9) {
            return;
        }

        queue.offer(msg);
        // showNext always runs on the main looper, whatever thread enqueue is called from.
        mainHandler.post(this::showNext);
    }

    /**
     * Offers the next queued packet on the room's screen, one at a time: while its dialog is open
     * the queue stays pending.
     */
    private void showNext() {
        Activity activity = RoomManager.ins().roomActivity;
        // When no room activity is available the message stays queued and is shown by a later
        // post.
        if (pending || activity == null || activity.isFinishing()) {
            return;
        }
        RedPacketMessage next = queue.poll();
        if (next == null) {
            return;
        }
        pending = true;
        RoomRedPacketDialog dialog = new RoomRedPacketDialog(activity);
        dialog.setRedPacket(next);
        dialog.show();
    }

    /**
     * Clears the pending flag and offers the next queued message; queued messages stay.
     */
    public void resetPending() {
        pending = false;
        mainHandler.post(this::showNext);
    }

    /**
     * Drops all queued messages and clears pending; a dialog already showing is left as it is.
     */
    public void clear() {
        if (queue != null) {
            queue.clear();
        }
        pending = false;
    }
}
