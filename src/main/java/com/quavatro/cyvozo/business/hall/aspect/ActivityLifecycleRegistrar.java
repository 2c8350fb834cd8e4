/*
 * Registers one Application lifecycle callback that mirrors activity creation and destruction into
 * ActivityStackManager. Every activity is recorded with addActivity and dropped with
 * removeActivity. MainActivity is kept out of the separate push/remove stack.
 */
package com.quavatro.cyvozo.business.hall.aspect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quavatro.inke.base.track.lifecycle.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.business.main.entry.legacy.MainActivity;
import com.quavatro.cyvozo.mechanism.activity.ActivityStackManager;

public class ActivityLifecycleRegistrar {

    public static void registerLifecycleCallbacks(Application application){
        ActivityLifecycleAdapter adapter = new ActivityLifecycleAdapter(){
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                super.onActivityCreated(activity, savedInstanceState);
                if(!(activity instanceof MainActivity)){
                    ActivityStackManager.getInstance().push(activity);
                }

                ActivityStackManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                if(!(activity instanceof MainActivity)){
                    ActivityStackManager.getInstance().remove(activity);
                }

                ActivityStackManager.getInstance().removeActivity(activity);
            }
        };
        // Each call registers another callback, so calling this twice would report every activity
        // to ActivityStackManager twice.
        application.registerActivityLifecycleCallbacks(adapter);
    }

}
