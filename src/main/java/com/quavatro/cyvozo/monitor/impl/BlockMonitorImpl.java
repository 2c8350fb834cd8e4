/*
 * Tracks frame blocking for the activities named in a BlockConfig by pairing a BlockFrameCallback,
 * posted to the Choreographer, with an ActivityChoreographCallback registered on the Application.
 * startMonitor builds both and starts frame callbacks. pauseMonitor and reStartMonitor remove and
 * repost the frame callback, guarded by hasPaused so repeated calls do nothing. stopMonitor
 * unregisters the lifecycle callback, removes frame callbacks and drops the frame callback object.
 */
package com.quavatro.cyvozo.monitor.impl;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.view.Choreographer;

import com.quavatro.cyvozo.monitor.MonitorFactory;
import com.quavatro.cyvozo.monitor.api.BlockMonitor;
import com.quavatro.cyvozo.monitor.api.OnePageListener;
import com.quavatro.cyvozo.monitor.biz.block.ActivityChoreographCallback;
import com.quavatro.cyvozo.monitor.biz.block.BlockFrameCallback;
import com.quavatro.cyvozo.monitor.model.block.BlockConfig;
import com.quavatro.cyvozo.monitor.utils.MonitorLogger;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BlockMonitorImpl implements BlockMonitor {

    /**
     * Set only when the context is an Application, and used by stopMonitor to unregister.
     */
    private Context mContext;
    private BlockFrameCallback blockFrameCallback;
    private ActivityChoreographCallback activityChoreographCallback;

    private boolean isWorking;
    /**
     * True between pauseMonitor and reStartMonitor; stopMonitor leaves it as it is, so a restart
     * after stop only clears it because the frame callback is already gone.
     */
    private boolean hasPaused;

    @Override
    public void stopMonitor() {
        MonitorLogger.d("stop block monitor");
        if (mContext instanceof Application && activityChoreographCallback != null) {
            ((Application) mContext).unregisterActivityLifecycleCallbacks(activityChoreographCallback);
            mContext = null;
        }
        if (blockFrameCallback != null) {
            blockFrameCallback.removeFrameCallbackNotNotify();
        }
        blockFrameCallback = null;
        isWorking = false;
    }

    @Override
    public void startMonitor(BlockConfig config, OnePageListener onePageListener) {
        Context context = MonitorFactory.getMonitorContext().getContext();
        if (context == null || config == null || onePageListener == null) {
            return;
        }
        // Nothing starts unless at least one activity is listed; with a null or empty list the
        // call returns with every field unchanged.
        if (config.activities != null && config.activities.size() > 0) {
            MonitorLogger.d("start block monitor");
            // period is narrowed to int for the frame callback.
            blockFrameCallback = new BlockFrameCallback((int) config.period, onePageListener);
            // Without an Application context no lifecycle callback is registered, but frame
            // callbacks still start.
            if (context instanceof Application) {
                mContext = context;
                activityChoreographCallback = new ActivityChoreographCallback(config, blockFrameCallback);
                ((Application) context).registerActivityLifecycleCallbacks(activityChoreographCallback);
            }
            // Both a post through the wrapper and a direct Choreographer post are made here, while
            // reStartMonitor makes only the first.
            blockFrameCallback.postFrameCallback();
            Choreographer.getInstance().postFrameCallback(blockFrameCallback);
            isWorking = true;
            hasPaused = false;
        }
    }

    @Override
    public void reStartMonitor() {
        if (hasPaused) {
            MonitorLogger.d("restart block monitor");
            if (blockFrameCallback != null) {
                blockFrameCallback.postFrameCallback();
            }
            hasPaused = false;
        }
    }

    @Override
    public void pauseMonitor() {
        if (!hasPaused) {
            MonitorLogger.d("pause block monitor");
            if (blockFrameCallback != null) {
                blockFrameCallback.removeFrameCallback();
            }
            hasPaused = true;
        }
    }

    @Override
    public boolean isMonitorWorking() {
        return isWorking;
    }
}
