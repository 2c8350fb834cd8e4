/*
 * Records the most recently resumed Activity through a weak reference, which the lifecycle
 * callback installed by registerLifecycle updates.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.support;

import android.app.Activity;
import android.app.Application;

import com.quavatro.inke.base.track.lifecycle.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;

public class ActivityTracker {
    private static WeakReference<Activity> currentActivity;

    public static Activity getCurrentActivity() {
        // Null before any resume, or once that Activity has been garbage-collected; the reference
        // is not cleared on pause, so a paused Activity can still be returned.
        return currentActivity == null ? null : currentActivity.get();
    }

    public static void registerLifecycle(Application app) {
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                currentActivity = new WeakReference<>(activity);
            }
        });
    }
}
