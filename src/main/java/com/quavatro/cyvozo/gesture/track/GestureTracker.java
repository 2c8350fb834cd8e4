/*
 * Records up to ten touch gestures across the app and reports each one through the room tracker.
 * On every activity start it wraps the window callback in a GestureWindowCallback whose touch
 * dispatch feeds handleTouch, and on stop it puts the original callback back. A down event stores
 * a pending gesture in shared static state. The matching up event fills in the end position, start
 * time and duration, reports the gesture, clears it and raises the count. Once the count reaches
 * ten, up events are ignored and the next activity start removes the lifecycle callbacks.
 */
package com.quavatro.cyvozo.gesture.track;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;

import com.quavatro.inke.base.track.lifecycle.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackActionGesture;

public class GestureTracker {
    /**
     * Number of gestures reported so far, compared against ten to switch tracking off.
     */
    private static int actionCount;
    /**
     * Gesture opened by the last down event and still waiting for its up; null when none is open.
     */
    private static TrackActionGesture pendingGesture;

    public static void registerCallbacks(final Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                // After ten reports the listener removes itself, so activities started later keep
                // their original window callbacks.
                if (!isTrackingEnabled()) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    return;
                }
                Window window = activity.getWindow();
                if (window == null) return;
                Window.Callback callback = window.getCallback();
                Preconditions.checkState(callback != null);
                // Wrapping twice would nest trackers; the unwrap in onActivityStopped is what lets
                // the same activity be wrapped again on its next start.
                Preconditions.checkState(!(callback instanceof GestureWindowCallback));
                activity.getWindow().setCallback(new GestureWindowCallback(callback) {
                    @Override
                    public boolean dispatchTouchEvent(MotionEvent event) {
                        // Recording runs before delegation, so the gesture is seen whether or not
                        // a view consumes the event.
                        handleTouch(event);
                        return super.dispatchTouchEvent(event);
                    }
                });
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                restoreCallback(activity);
            }
        });
    }

    private static void restoreCallback(Activity activity) {
        Window.Callback callback = activity.getWindow().getCallback();
        // Only the outermost callback is checked; if something replaced it after wrapping, nothing
        // is restored.
        if (callback instanceof GestureWindowCallback) {
            activity.getWindow().setCallback(((GestureWindowCallback) callback).getDelegate());
        }
    }

    private static boolean isTrackingEnabled() {
        // 只上报前10次手势
        return actionCount < 10;
    }

    private static void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recordDown(event);
                break;
            case MotionEvent.ACTION_UP:
                recordUp(event);
                break;
        }
    }

    /**
     * Runs even after the limit; a new down replaces any pending gesture that never got its up.
     */
    private static void recordDown(MotionEvent event) {
        TrackActionGesture gesture = new TrackActionGesture();
        gesture.down = formatPosition(event);
        pendingGesture = gesture;
    }

    private static String formatPosition(MotionEvent event) {
        // Screen coordinates joined by a comma, for example rawX 120.5 and rawY 300.0 give
        // "120.5,300.0".
        return event.getRawX() + "," + event.getRawY();
    }

    private static void recordUp(MotionEvent event) {
        if (!isTrackingEnabled()) return;
        TrackActionGesture gesture = GestureTracker.pendingGesture;
        if (gesture == null) return;
        Preconditions.checkState(!TextUtils.isEmpty(gesture.down));
        Preconditions.checkState(TextUtils.isEmpty(gesture.up));
        gesture.up = formatPosition(event);
        // getDownTime uses the uptimeMillis clock, so a down time of 5000 and a current uptime of
        // 5230 give a duration of "230".
        long start = event.getDownTime();
        gesture.start = String.valueOf(start);
        long duration = SystemClock.uptimeMillis() - start;
        Preconditions.checkState(duration >= 0);
        gesture.duration = String.valueOf(duration);
        RoomTracker.track(gesture);
        pendingGesture = null;
        actionCount++;
    }
}
