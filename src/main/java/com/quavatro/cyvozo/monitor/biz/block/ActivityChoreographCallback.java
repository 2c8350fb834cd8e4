package com.quavatro.cyvozo.monitor.biz.block;

import android.app.Activity;

import com.quavatro.cyvozo.monitor.model.block.BlockConfig;
import com.quavatro.inke.base.track.lifecycle.ActivityLifecycleAdapter;

/**
 * Starts the frame count when a page of the config's list comes to the front and ends it when the
 * page leaves. Pages are named as the other monitors name them: the decimal string of the class
 * name's hashCode, or ".*" for every page.
 */
public class ActivityChoreographCallback extends ActivityLifecycleAdapter {

    private final BlockConfig config;
    private final BlockFrameCallback frameCallback;

    public ActivityChoreographCallback(BlockConfig config, BlockFrameCallback frameCallback) {
        this.config = config;
        this.frameCallback = frameCallback;
    }

    private boolean isWatched(Activity activity) {
        String page = activity.getClass().getName();
        return config.activities != null
                && (config.activities.contains("" + page.hashCode()) || config.activities.contains(".*"));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isWatched(activity)) {
            frameCallback.setActivity(activity.getClass().getName());
            frameCallback.postFrameCallback();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isWatched(activity)) {
            frameCallback.removeFrameCallback();
        }
    }
}
