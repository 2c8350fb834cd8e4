/*
 * Tracks activity lifecycles for the whole application by registering one lifecycle listener on
 * the Application passed to init. Each event is fanned out to every callback registered under a
 * string key, and creation and destruction are also mirrored into the ActivityCollections
 * registry. Alongside, it remembers the most recently started activity through a weak reference,
 * and a background flag that pause sets and resume clears. Nothing is observed until init has been
 * given an Application.
 */
package com.quavatro.cyvozo.monitor.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityHelper {
   private static final ActivityHelper sInstance = new ActivityHelper();
   private boolean isBackground;
   /**
    * Listeners keyed by caller-chosen strings; the concurrent map lets registration and removal
    * happen during a dispatch without breaking the iteration.
    */
   private ConcurrentHashMap<String, ActivityHelper.ActivityLifeCallback> callbackConcurrentHashMap;
   private WeakReference<Activity> weakReference;

   private ActivityHelper() {
      this.callbackConcurrentHashMap = new ConcurrentHashMap<>();
   }

   public static ActivityHelper getInstance() {
      return sInstance;
   }

   public void init(Context context) {
      // Any other Context, or null, leaves the helper inert; each call with an Application adds
      // one more listener.
      if(context != null && context instanceof Application) {
         ((Application)context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
               Iterator<String> iterator = ActivityHelper.this.callbackConcurrentHashMap.keySet().iterator();

               while(iterator.hasNext()) {
                  String key = iterator.next();
                  ActivityHelper.this.callbackConcurrentHashMap.get(key).onActivityCreate(activity);
               }

               // Listeners run before the activity is recorded, so during their onActivityCreate
               // the registry does not yet contain it.
               ActivityCollections.getInstance().recordActivity(activity);
            }

            public void onActivityStarted(Activity activity) {
               // Overwritten on every start and not cleared on stop, so it keeps pointing at the
               // last started activity until that one is collected.
               ActivityHelper.this.weakReference = new WeakReference<>(activity);
               Iterator<String> iterator = ActivityHelper.this.callbackConcurrentHashMap.keySet().iterator();

               while(iterator.hasNext()) {
                  String key = iterator.next();
                  ActivityHelper.this.callbackConcurrentHashMap.get(key).onActivityStart(activity);
               }

            }

            public void onActivityResumed(Activity activity) {
               ActivityHelper.this.isBackground = false;
               Iterator<String> iterator = ActivityHelper.this.callbackConcurrentHashMap.keySet().iterator();

               while(iterator.hasNext()) {
                  String key = iterator.next();
                  ActivityHelper.this.callbackConcurrentHashMap.get(key).onActivityResume(activity);
               }

            }

            public void onActivityPaused(Activity activity) {
               // Set on every pause; when one activity hands over to another, the old one's pause
               // precedes the new one's resume, so the flag is briefly true during the switch.
               ActivityHelper.this.isBackground = true;
               Iterator<String> iterator = ActivityHelper.this.callbackConcurrentHashMap.keySet().iterator();

               while(iterator.hasNext()) {
                  String key = iterator.next();
                  ActivityHelper.this.callbackConcurrentHashMap.get(key).onActivityPause(activity);
               }

            }

            public void onActivityStopped(Activity activity) {
               Iterator<String> iterator = ActivityHelper.this.callbackConcurrentHashMap.keySet().iterator();

               while(iterator.hasNext()) {
                  String key = iterator.next();
                  ActivityHelper.this.callbackConcurrentHashMap.get(key).onActivityStop(activity);
               }

            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
               Iterator<String> iterator = ActivityHelper.this.callbackConcurrentHashMap.keySet().iterator();

               while(iterator.hasNext()) {
                  String key = iterator.next();
                  ActivityHelper.this.callbackConcurrentHashMap.get(key).onActivityDestroy(activity);
               }

               // The activity leaves the registry only after every listener has seen the destroy
               // event.
               ActivityCollections.getInstance().removeActivity(activity);
            }
         });
      }

   }

   public Activity getCurrentActivity() {
      // Returns null both before any activity has started and after the last started one has been
      // garbage collected.
      return this.weakReference != null && this.weakReference.get() != null?this.weakReference.get():null;
   }

   public boolean isBackground() {
      return this.isBackground;
   }

   public void registerLifeCallback(String key, ActivityHelper.ActivityLifeCallback callback) {
      // Registering under a key already in use replaces the earlier callback.
      this.callbackConcurrentHashMap.put(key, callback);
   }

   public void unRegisterLifeCallback(String key) {
      this.callbackConcurrentHashMap.remove(key);
   }

   /**
    * Receives the six lifecycle events forwarded by the helper; saving instance state is not
    * forwarded.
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
