/*
 * Keeps a process-wide registry of activities keyed by class name, holding each one through a weak
 * reference so the registry does not keep it in memory. The lifecycle monitor adds entries on
 * create and removes them on destroy, and recordActivity also prunes entries whose activity has
 * been collected. Lookups by class name serve finishActivity, which closes an activity and drops
 * its entry.
 */
package com.quavatro.cyvozo.autotrack.monitor.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.quavatro.cyvozo.autotrack.utils.AutoTrackLogger;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityCollections {

    /**
     * The key is the fully qualified class name, so there is at most one entry per activity class.
     */
    private Map<String, ActivityRef> mActivityRefs;
    private static volatile ActivityCollections sInstance;

    private ActivityCollections() {
        mActivityRefs = new HashMap<>();
    }

    /**
     * Created lazily; the synchronized method keeps concurrent first calls from building two
     * instances.
     */
    public static synchronized ActivityCollections getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityCollections();
        }
        return sInstance;
    }

    /**
     * This only checks that the key is present; the referenced activity may already have been
     * collected.
     */
    public boolean isActivityActive(String key) {
        if (sInstance != null && mActivityRefs != null) {
            return mActivityRefs.containsKey(key);
        }
        return false;
    }

    /**
     * Scans every entry and compares class names of activities still reachable; returns null when
     * nothing matches.
     */
    public Activity getActivityByName(String clsName) {
        if (sInstance == null) {
            return null;
        }
        Collection<ActivityRef> collection = mActivityRefs.values();
        if (null != collection && !collection.isEmpty()) {
            for (ActivityRef ref : collection) {
                Activity activity = ref.get();
                if (null != activity && TextUtils.equals(clsName, activity.getClass().getName())) {
                    return activity;
                }
            }
        }
        return null;
    }

    public synchronized void recordActivity(Activity activity) {
        if (activity != null) {
            String key = activity.getClass().getName();
            AutoTrackLogger.i("recordActivity(key=" + key + ")");
            // An existing entry for the class is kept, so a later instance of an already recorded
            // class does not replace the stored reference.
            if (!mActivityRefs.containsKey(key)){
                mActivityRefs.put(key, new ActivityRef(activity));
            }
            // Clear rest recycled Activity
            Iterator<String> iterator = mActivityRefs.keySet().iterator();
            // Stale keys are gathered first and removed after the loop, because removing from the
            // map while iterating its key set would throw ConcurrentModificationException.
            List<String> removedKeys = new ArrayList<>();
            while (iterator.hasNext()){
                String currentKey = iterator.next();
                if (mActivityRefs.get(currentKey).get() == null) {
                    removedKeys.add(currentKey);
                } else {
                    AutoTrackLogger.d("Exist Activity : " + currentKey);
                }
            }
            for(String removedKey : removedKeys) {
                mActivityRefs.remove(removedKey);
            }
        }
    }

    public synchronized void removeActivity(String key){
        AutoTrackLogger.i("removeActivity(key=" + key + ")");
        mActivityRefs.remove(key);
    }

    public void finishActivity(String clsName){
        Activity activity = getActivityByName(clsName);
        if (null != activity){
            AutoTrackLogger.d("finish activity : "  + activity.toString());
            activity.finish();
            // The entry is dropped at once instead of waiting for the destroy callback.
            removeActivity(clsName);
        }
    }

    /**
     * Its toString shows the activity while it is still reachable, and the reference itself
     * otherwise.
     */
    private class ActivityRef extends WeakReference<Activity> {

        public ActivityRef(Activity referent) {
            super(referent);
        }

        public ActivityRef(Activity referent, ReferenceQueue<? super Activity> queue) {
            super(referent, queue);
        }

        @Override
        public String toString() {
            Activity activity = get();
            if (activity != null) {
                return activity.toString();
            }
            return super.toString();
        }
    }

}
