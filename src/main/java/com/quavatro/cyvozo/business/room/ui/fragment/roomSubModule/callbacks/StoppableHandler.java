/*
 * A main-thread Handler whose delivery can be shut off for good. The constructor gives the owning
 * module a task that sets the stopped flag and removes every queued callback and message. After
 * that, dispatchMessage drops anything still arriving, so no queued work runs.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.BaseSubModule;

public class StoppableHandler extends Handler {

    private boolean stopped = false;

    public StoppableHandler(BaseSubModule module) {
        super(Looper.getMainLooper());
        // The stop callback is handed to the module, which decides when it runs.
        module.addPendingTask(this::stop);
    }

    private void stop() {
        stopped = true;
        // A null token matches every pending callback and message in this handler's queue.
        removeCallbacksAndMessages(null);
    }

    @Override
    public void dispatchMessage(Message msg) {
        boolean isStopped = stopped;
        if (isStopped) {
            return;
        }
        super.dispatchMessage(msg);
    }
}
