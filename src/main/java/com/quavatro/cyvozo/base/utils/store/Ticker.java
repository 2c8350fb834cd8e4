package com.quavatro.cyvozo.base.utils.store;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ticker counts "ticks" on the main thread, one tick every 1000 ms, and delivers each tick
 * to the registered listeners on the next frame of the Android Choreographer.
 */
public class Ticker {
    /**
     * The loop starts when the class is first loaded and runs for the life of the process.
     */
    private static final AtomicInteger tickCount = new AtomicInteger(0);
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<OnTickListener> listeners;
    static {
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                int t = tickCount.incrementAndGet();
                dispatchTick(t);
                // Reposts itself, so ticks are about a second apart plus run time.
                handler.postDelayed(this, 1000);
            }
        }, 1000);
        listeners = new ArrayList<OnTickListener>(10);
    }

    private static void dispatchTick(final int tick) {
        // Not a copy; this is the live list, so changes before the frame runs are seen by the
        // loop.
        final List<OnTickListener> snapshot = Ticker.listeners;
        if (snapshot.isEmpty()) {
            return;
        }

        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override public void doFrame(long frameTimeNanos) {
                // Iterates over a copy, so a listener may be removed from inside onTick.
                for (OnTickListener onTickListener : new ArrayList<OnTickListener>(snapshot)) {
                    onTickListener.onTick(tick);
                }
            }
        });
    }

    public static void removeOnTickListener(OnTickListener listener) {
        listeners.remove(listener);
    }

    public static void addOnTickListener(OnTickListener listener) {
        listeners.add(listener);
    }

    /**
     * Runs the task every N ticks. Returns a runnable to unsubscribe.
     */
    public static Runnable everyNTicks(int n, final OnTickListener target) {
        // n must be non-zero or the modulo throws ArithmeticException.
        final int N = n;
        OnTickListener onTickListener = new OnTickListener() {
            // thread unsafe
            int count = 0;
            @Override public void onTick(int tick) {
                count ++;
                if (count % N == 0) {
                    // Passes N, not the global tick number; with n=3 the target sees 3 on every
                    // third tick.
                    target.onTick(N);
                }
            }
        };

        addOnTickListener(onTickListener);

        final OnTickListener finalOnTickListener = onTickListener;

        Runnable unsubscribe = new Runnable() {
            @Override public void run() {
                Ticker.removeOnTickListener(finalOnTickListener);
            }
        };

        return unsubscribe;
    }

    public interface OnTickListener {
        void onTick(int tick);
    }
}
