/*
 * Bridges the Android Application lifecycle callbacks to any number of ActivityLifeCallback
 * listeners stored under string keys. It also tracks the current activity and a background flag.
 * Nothing is forwarded until init is called with the Application; after that, each platform event
 * goes to every registered listener, in no fixed order. Only callers change the background flag,
 * through setBackground, which the behavior monitor drives from its count of started activities.
 */
package com.quavatro.cyvozo.autotrack.monitor.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.quavatro.cyvozo.autotrack.utils.AutoTrackLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityHelper {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ActivityHelper sInstance = new ActivityHelper();
    /**
     * Weak, so the helper does not keep a finished activity alive.
     */
    private WeakReference<Activity> weakReference;
    /**
     * Starts true, so the app counts as in the background until a caller reports otherwise.
     */
    private boolean isBackground = true;
    /**
     * A concurrent map lets listeners be added or removed during a dispatch loop without the loop
     * throwing.
     */
    private ConcurrentHashMap<String, ActivityLifeCallback> callbackConcurrentHashMap;

    public static ActivityHelper getInstance() {
        return sInstance;
    }

    private ActivityHelper() {
        callbackConcurrentHashMap = new ConcurrentHashMap<>();
    }

    public void init(Context context) {
        AutoTrackLogger.i("AutoTrack ActivityHelper init");
        // Any other Context, including an Activity or null, registers nothing, so no events are
        // forwarded.
        if (null != context && context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // The current activity is the most recently created or resumed one.
                    weakReference = new WeakReference<Activity>(activity);
                    for (ActivityLifeCallback callback : callbackConcurrentHashMap.values()) {
                        callback.onActivityCreate(activity);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    for (ActivityLifeCallback callback : callbackConcurrentHashMap.values()) {
                        callback.onActivityStart(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    weakReference = new WeakReference<Activity>(activity);
                    for (ActivityLifeCallback callback : callbackConcurrentHashMap.values()) {
                        callback.onActivityResume(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    for (ActivityLifeCallback callback : callbackConcurrentHashMap.values()) {
                        callback.onActivityPause(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    for (ActivityLifeCallback callback : callbackConcurrentHashMap.values()) {
                        callback.onActivityStop(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    for (ActivityLifeCallback callback : callbackConcurrentHashMap.values()) {
                        callback.onActivityDestroy(activity);
                    }
                }
            });
        }
    }

    public Activity getCurrentActivity() {
        // Null both before any activity was seen and after the last recorded one has been
        // collected.
        if (weakReference != null && weakReference.get() != null) {
            return weakReference.get();
        } else {
            return null;
        }
    }

    public void setBackground(boolean isBackground) {
        this.isBackground = isBackground;
    }

    public boolean isBackground() {
        return isBackground;
    }

    /**
     * A second registration under the same key replaces the first listener.
     */
    public void registerLifeCallback(String key, ActivityLifeCallback callback) {
        callbackConcurrentHashMap.put(key, callback);
    }

    public void unRegisterLifeCallback(String key){
        callbackConcurrentHashMap.remove(key);
    }

    /**
     * Each method receives the same Activity that the matching platform callback got.
     */
    public interface ActivityLifeCallback {

        void onActivityCreate(Activity activity);

        void onActivityStart(Activity activity);

        void onActivityResume(Activity activity);

        void onActivityPause(Activity activity);

        void onActivityStop(Activity activity);

        void onActivityDestroy(Activity activity);

    }
}
