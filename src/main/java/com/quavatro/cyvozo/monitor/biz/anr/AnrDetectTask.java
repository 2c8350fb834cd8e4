package com.quavatro.cyvozo.monitor.biz.anr;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.monitor.api.AnrListener;
import com.quavatro.cyvozo.monitor.model.anr.AnrModel;

import java.util.TimerTask;

/**
 * Each run posts a tick to the main thread. A tick still not handled at the next run means the main
 * thread has been stuck for a whole period: the listener gets the main thread's stack once per stall.
 */
public class AnrDetectTask extends TimerTask {

    private final AnrListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean tickHandled = true;
    private boolean reported;

    public AnrDetectTask(AnrListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!tickHandled) {
            if (!reported) {
                reported = true;
                report();
            }
            return;
        }
        tickHandled = false;
        reported = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                tickHandled = true;
            }
        });
    }

    private void report() {
        if (listener == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append("\tat ").append(element).append('\n');
        }
        AnrModel model = new AnrModel();
        model.anrTime = System.currentTimeMillis();
        model.anrStackTrace = sb.toString();
        listener.onAnr(model);
    }
}
