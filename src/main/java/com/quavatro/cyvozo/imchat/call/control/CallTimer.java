package com.quavatro.cyvozo.imchat.call.control;

import android.os.Handler;
import android.os.Looper;

/**
 * The two clocks of a paid voice call on the main thread: the caller's wait for an answer (a cue
 * shortly before it runs out, then its end) and the talk counter, ticking once a second.
 */
public class CallTimer {

    public interface CallTimerListener {
        /** The wait for an answer is about to run out. */
        void onCountdownNearEnd();

        /** Nobody answered in time. */
        void onCountdownComplete();

        /** Seconds talked so far, once a second while talking. */
        void onTalkCount(int seconds);
    }

    /** How long a caller waits for an answer. */
    static final long COUNTDOWN_MS = 60_000L;
    /** How long before the end of the wait the cue comes. */
    static final long NEAR_END_MS = 10_000L;

    private final CallTimerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int talkSeconds;
    private boolean talking;

    private final Runnable nearEnd = this::onNearEnd;
    private final Runnable countdownEnd = this::onCountdownEnd;
    private final Runnable talkTick = this::onTalkTick;

    public CallTimer(CallTimerListener listener) {
        this.listener = listener;
    }

    public void startCountdown() {
        cancelCountdown();
        handler.postDelayed(nearEnd, COUNTDOWN_MS - NEAR_END_MS);
        handler.postDelayed(countdownEnd, COUNTDOWN_MS);
    }

    public void cancelCountdown() {
        handler.removeCallbacks(nearEnd);
        handler.removeCallbacks(countdownEnd);
    }

    /** Starts counting from 0. */
    public void startTalkCount() {
        stopTalkCount();
        talkSeconds = 0;
        talking = true;
        handler.postDelayed(talkTick, 1000L);
    }

    /** Stops the counter; the seconds counted stay readable. */
    public void stopTalkCount() {
        talking = false;
        handler.removeCallbacks(talkTick);
    }

    public int getTalkSeconds() {
        return talkSeconds;
    }

    private void onNearEnd() {
        listener.onCountdownNearEnd();
    }

    private void onCountdownEnd() {
        listener.onCountdownComplete();
    }

    private void onTalkTick() {
        if (!talking) {
            return;
        }
        talkSeconds++;
        listener.onTalkCount(talkSeconds);
        handler.postDelayed(talkTick, 1000L);
    }
}
