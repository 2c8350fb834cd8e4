/*
 * Turns the activity lifecycle events relayed by ActivityHelper into page-open, page-close and
 * foreground/background notifications. startMonitor registers one callback under the key
 * "monitor_behavior" and stopMonitor removes it, so events flow only between those calls and only
 * after ActivityHelper.init has hooked the Application. Each resume opens a new page record in
 * curPageModel, and each pause closes it and keeps it as lastPageModel. notifyPageEvent sends
 * behavior events to a primary and an extension listener.
 */
package com.quavatro.cyvozo.autotrack.monitor.impl;

import android.app.Activity;

import com.quavatro.cyvozo.autotrack.monitor.api.BehaviorMonitor;
import com.quavatro.cyvozo.autotrack.monitor.biz.BehaviorInfoManager;
import com.quavatro.cyvozo.autotrack.monitor.biz.TrackAgentManager;
import com.quavatro.cyvozo.autotrack.monitor.model.BehaviorModel;
import com.quavatro.cyvozo.autotrack.monitor.model.PageModel;
import com.quavatro.cyvozo.autotrack.monitor.utils.ActivityCollections;
import com.quavatro.cyvozo.autotrack.monitor.utils.ActivityHelper;

public class BehaviorMonitorImpl implements BehaviorMonitor {

    private BehaviorListener mBehaviorListener;
    /**
     * Set only through setExtBehaviorListener, but stopMonitor clears it too.
     */
    private BehaviorListener mExtBehaviorListener;

    private PageModel curPageModel;
    /**
     * The page closed by the latest pause, passed as the previous page when the next page opens.
     */
    private PageModel lastPageModel;
    /**
     * Count of started but not yet stopped activities; it is static, so every instance of this
     * class shares it.
     */
    private static int foregroundCount = 0;

    @Override
    public void stopMonitor() {
        ActivityHelper.getInstance().unRegisterLifeCallback("monitor_behavior");
        mBehaviorListener = null;
        mExtBehaviorListener = null;
    }

    @Override
    public void startMonitor(BehaviorListener listener, final PageOpenListener pageOpen,
                             final PageCloseListener pageClose, ClickEventListener clickEvent,
                             final AppBackgroundListener background) {
        mBehaviorListener = listener;
        BehaviorInfoManager.getInstance().setOnClickListener(clickEvent);

        // A fixed key means a repeated startMonitor replaces the earlier callback instead of
        // adding a second one.
        ActivityHelper.getInstance().registerLifeCallback("monitor_behavior", new ActivityHelper.ActivityLifeCallback() {
            @Override
            public void onActivityCreate(Activity activity) {
                ActivityCollections.getInstance().recordActivity(activity);
                TrackAgentManager.getInstance().getAgent().onActivityCreate(activity);
            }

            @Override
            public void onActivityStart(Activity activity) {
                // Leaving zero means the app came to the foreground: A starts (0 to 1) and reports
                // foreground, then B starts (1 to 2) and reports nothing.
                if (foregroundCount <= 0) {
                    ActivityHelper.getInstance().setBackground(false);
                    if (null != background) {
                        background.onAppBackground(false);
                    }
                }
                foregroundCount++;
            }

            @Override
            public void onActivityResume(Activity activity) {
                TrackAgentManager.getInstance().getAgent().onActivityResume(activity);
                curPageModel = new PageModel();
                curPageModel.pageName = activity.getClass().getName();
                curPageModel.startTime = System.currentTimeMillis();

                if (pageOpen != null) {
                    pageOpen.onPageOpenEvent(curPageModel, lastPageModel);
                }
            }

            @Override
            public void onActivityPause(Activity activity) {
                TrackAgentManager.getInstance().getAgent().onActivityPause(activity);
                if (pageClose != null && null != curPageModel) {
                    curPageModel.endTime = System.currentTimeMillis();
                    // Milliseconds on screen, e.g. resumed at 1000 and paused at 4500 gives 3500.
                    curPageModel.stayTime = curPageModel.endTime - curPageModel.startTime;
                    pageClose.onPageCloseEvent(curPageModel);
                }
                // This runs even with no close listener, so the next open still receives the
                // previous page.
                lastPageModel = curPageModel;
            }

            @Override
            public void onActivityStop(Activity activity) {
                foregroundCount--;
                // Continuing the example, A stops (2 to 1) silently and B stops (1 to 0), which
                // reports background.
                if (foregroundCount <= 0) {
                    ActivityHelper.getInstance().setBackground(true);
                    if (null != background) {
                        background.onAppBackground(true);
                    }
                }
            }

            @Override
            public void onActivityDestroy(Activity activity) {
                TrackAgentManager.getInstance().getAgent().onActivityDestroy(activity);
                // Entries are keyed by class name, so this drops the record for that whole
                // activity class.
                ActivityCollections.getInstance().removeActivity(activity.getClass().getName());
            }
        });
    }

    @Override
    public void setExtBehaviorListener(BehaviorListener listener) {
        mExtBehaviorListener = listener;
    }

    @Override
    public void notifyPageEvent(BehaviorModel behavior) {
        // Primary listener first, then the extension listener; a null listener is skipped.
        if (mBehaviorListener != null) {
            mBehaviorListener.onBehaviorChange(behavior);
        }

        if (mExtBehaviorListener != null) {
            mExtBehaviorListener.onBehaviorChange(behavior);
        }
    }

    @Override
    public PageModel getPageInfo() {
        // Null before the first resume; after a pause it still returns the closed page until the
        // next resume.
        return curPageModel;
    }
}
