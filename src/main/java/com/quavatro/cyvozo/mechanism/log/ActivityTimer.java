/*
 * Records when a room screen began to open and reports how long ago that was. registerCallbacks
 * hooks into the application's activity lifecycle. Whenever a newly created activity is an
 * instance of one of the listed room classes, the start time comes from the intent's "start_time"
 * extra, or from the current elapsed-realtime clock if the extra is absent. markStart sets the
 * time directly and getElapsed reads it. All of them share the one startTime field on the single
 * instance.
 */
package com.quavatro.cyvozo.mechanism.log;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.quavatro.inke.base.track.lifecycle.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.business.audio.audience.AudioRoomActivity;
import com.quavatro.cyvozo.business.game.live.RoomPlayerActivity;
import com.quavatro.cyvozo.business.game.ordinary.live.RoomOrdinaryActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 记录开始进入房间的时间
 */
public class ActivityTimer {

    /**
     * Matched with Class.isInstance, so subclasses of these activities also count as room screens.
     */
    private static final List<Class> roomActivityClasses = Arrays.asList(
            RoomActivity.class,
            AudioRoomActivity.class,
            RoomOrdinaryActivity.class,
            RoomPlayerActivity.class);

    private static final ActivityTimer instance = new ActivityTimer();

    /**
     * Zero means no start has been recorded yet; getElapsed relies on that.
     */
    private long startTime = 0;

    private ActivityTimer() {
    }

    public static ActivityTimer getInstance() {
        return instance;
    }

    public void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // Any listed class is enough; the order of the list does not matter.
                boolean isLiveActivity = Iterables.any(roomActivityClasses, type -> isInstance(activity, type));
                if (isLiveActivity) {
                    // Any value put under "start_time" must come from SystemClock.elapsedRealtime,
                    // because getElapsed subtracts it from now(); a wall-clock value would give a
                    // meaningless difference.
                    startTime = activity.getIntent().getLongExtra("start_time", now());
                }
            }

            private Boolean isInstance(Activity activity, Class type) {
                return type.isInstance(activity);
            }
        });
    }

    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    public void markStart() {
        startTime = now();
    }

    public long getElapsed() {
        // Returns -1 while startTime is still 0 or below. Otherwise it returns milliseconds since
        // the mark; for example, a start of 5000 and a now() of 7500 give 2500.
        return startTime < 1 ? -1 : now() - startTime;
    }
}
