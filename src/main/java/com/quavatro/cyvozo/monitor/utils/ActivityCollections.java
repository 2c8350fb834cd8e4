/*
 * Keeps a process-wide registry of activities, keyed by each activity's class name and held
 * through weak references, so the registry alone never keeps an activity alive. recordActivity
 * adds entries and prunes those whose activity has been collected, and either removeActivity
 * overload drops them. Lookups by name scan the stored references, and finishActivity chains a
 * lookup, a finish call and a removal. The mutating methods synchronize on the single instance
 * from getInstance, while the lookups do not.
 */
package com.quavatro.cyvozo.monitor.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityCollections {
   private static volatile ActivityCollections sInstance = null;
   private Map<String, ActivityCollections.ActivityRef> mActivityRefs = new HashMap<>();

   private ActivityCollections() {
   }

   /**
    * Lazily creates the one instance; the method-level lock makes concurrent first calls receive
    * the same object.
    */
   public static synchronized ActivityCollections getInstance() {
      if(sInstance == null) {
         sInstance = new ActivityCollections();
      }

      return sInstance;
   }

   public boolean isActivityActive(String name) {
      // Checks only for the key, so a name whose activity was collected but not yet pruned still
      // reports true.
      return sInstance != null && this.mActivityRefs != null && this.mActivityRefs.containsKey(name);
   }

   public Activity getActivityByName(String name) {
      if(sInstance == null) {
         return null;
      } else {
         Collection<ActivityCollections.ActivityRef> refs = this.mActivityRefs.values();
         if(refs == null || refs.isEmpty()) {
            return null;
         }

         Iterator<ActivityCollections.ActivityRef> iterator = refs.iterator();

         ActivityCollections.ActivityRef ref;
         Activity activity;
         // Walks every stored reference and returns the first live activity whose class name
         // equals name; cleared references are skipped here, not removed.
         do {
            if(!iterator.hasNext()) {
               return null;
            }

            ref = iterator.next();
            activity = ref.get();
         } while(activity == null || !TextUtils.equals(name, activity.getClass().getName()));

         return activity;
      }
   }

   public synchronized void recordActivity(Activity activity) {
      if(activity != null) {
         String name = activity.getClass().getName();
         MonitorLogger.i("recordActivity(key=" + name + ")");
         // An entry already stored under this class name is kept as is, so of two live instances
         // of one class only the first recorded is tracked.
         if(!this.mActivityRefs.containsKey(name)) {
            this.mActivityRefs.put(name, this.new ActivityRef(activity));
         }

         // drop entries whose activity has already been collected
         Iterator<String> iterator = this.mActivityRefs.keySet().iterator();
         ArrayList<String> staleKeys = new ArrayList<>();

         while(iterator.hasNext()) {
            String key = iterator.next();
            if(this.mActivityRefs.get(key).get() == null) {
               staleKeys.add(key);
            } else {
               MonitorLogger.d("Exist Activity : " + key);
            }
         }

         // Keys are collected first and removed afterwards, because removing from the map while
         // iterating its key set would throw ConcurrentModificationException.
         for(String key : staleKeys) {
            this.mActivityRefs.remove(key);
         }
      }
   }

   public synchronized void removeActivity(String name) {
      MonitorLogger.i("removeActivity(key=" + name + ")");
      this.mActivityRefs.remove(name);
   }

   public synchronized void removeActivity(Activity activity) {
      if(this.mActivityRefs != null && !this.mActivityRefs.isEmpty() && activity != null) {
         Iterator<Map.Entry<String, ActivityCollections.ActivityRef>> iterator = this.mActivityRefs.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry<String, ActivityCollections.ActivityRef> entry = iterator.next();
            // Matches by comparing the hash codes of the stored and given activity, and removes
            // every matching entry whatever key it was stored under.
            if(entry != null && entry.getValue() != null && entry.getValue().isActivityEquals(activity)) {
               iterator.remove();
            }
         }
      }

   }

   public void finishActivity(String name) {
      Activity activity = this.getActivityByName(name);
      if(activity != null) {
         MonitorLogger.d("finish activity : " + activity.toString());
         activity.finish();
         // The entry is removed by name right after finish() is requested, without waiting for the
         // activity to be destroyed.
         this.removeActivity(name);
      }

   }

   /**
    * Weak reference to one activity; toString shows the activity while it is reachable and falls
    * back to the reference's own text once cleared.
    */
   private class ActivityRef extends WeakReference<Activity> {
      public ActivityRef(Activity activity) {
         super(activity);
      }

      public ActivityRef(Activity activity, ReferenceQueue<? super Activity> queue) {
         super(activity, queue);
      }

      public String toString() {
         Activity activity = this.get();
         return activity != null?activity.toString():super.toString();
      }

      public boolean isActivityEquals(Activity activity) {
         if(activity == null) {
            return false;
         } else {
            Activity current = this.get();
            return current == null?false:current.hashCode() == activity.hashCode();
         }
      }
   }
}
