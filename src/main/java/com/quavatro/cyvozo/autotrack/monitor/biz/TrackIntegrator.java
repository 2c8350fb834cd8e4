/*
 * Measures page timing and sets up click tracking as activities move through their lifecycle, with
 * one shared instance holding the state between calls. createActivity stamps a creation time, and
 * resumeActivity records an ActionInfo for the page (start time, entry time, previously resumed
 * page as source). resumeActivity also turns the last click into a response time, calls
 * TrackAutoHelper and wraps the content view's touchables in tracking delegates. displayActivity
 * stores the launch delay only after resumeActivity has made that same activity the active one.
 * pauseActivity and destoryActivity close the page through TrackAutoHelper, and a destroyed page's
 * entry is dropped one second later on the main thread.
 */
package com.quavatro.cyvozo.autotrack.monitor.biz;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.quavatro.cyvozo.autotrack.monitor.model.BehaviorModel;
import com.quavatro.cyvozo.autotrack.monitor.model.PageModel;
import com.quavatro.cyvozo.autotrack.utils.AutoTrackLogger;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TrackIntegrator {

    public static final String TAG = "TrackIntegrator";

    /**
     * Created lazily by the synchronized getInstance, so all callers share one set of timing
     * fields.
     */
    private static TrackIntegrator INSTANCE;

    /**
     * Bound to the main looper, so delayed entry removal and delegate re-wrapping run on the UI
     * thread.
     */
    private static Handler myHandler = new Handler(Looper.getMainLooper());

    private PageModel curPageModel;
    private BehaviorModel curBehaviorModel;

    public long lastClickTime;
    public long handleClickTime;

    /**
     * Response time in ms for the current page: filled from respondOnResume only while it is 0,
     * and reset to 0 on every pause.
     */
    public long respond;
    public long respondOnResume;
    /**
     * The click timestamp already measured on a resume, so a second resume without a new click
     * does not measure the same click again.
     */
    public long resumeHandleClickTime;

    /**
     * Class name of the most recently paused activity.
     */
    public static String lastViewName = null;

    /**
     * Class name of the last resumed activity; the next resume copies it into its sourceId before
     * overwriting it.
     */
    public static String lastTrackPage = null;

    /**
     * The activity last resumed, held weakly so tracking does not keep it alive, paired with the
     * ActionInfo recorded for it.
     */
    private Pair<WeakReference<Object>, ActionInfo> activeActivityInfo = null;

    /**
     * Keyed by TrackAutoHelper's view key; destoryActivity removes an existing entry about one
     * second after the activity is destroyed.
     */
    private HashMap<String, PageInfo> pageInfos = new HashMap<String, PageInfo>();

    private WeakReference<Activity> creatingActivity = null;
    private long creatingActivityTime = -1;
    /**
     * Launch delay in ms for the activity being created; -1 means it has not been measured since
     * the last createActivity.
     */
    private long creatingActivityLaunchTime = -1;

    /**
     * One interceptor manager shared by every TrackTouchDelegate this instance creates.
     */
    private ClickInterceptorManager clickInterceptorManager = new ClickInterceptorManager();

    public static class PageInfo {
        public long pageStartTime10;
        public String pageId;
        public long pageStayTime;
        public String refer;
        public boolean isEnd = false;

        /**
         * Builds a pipe-separated dump of the fields, e.g. "pageStartTime10:0|pageId:null|...".
         */
        public String toString() {
            String values = "";
            values += "pageStartTime10:" + pageStartTime10 + "|pageId:" + pageId + "|pageStayTime:" + pageStayTime + "|refer:" + refer + "|isEnd:" + isEnd;
            return values;
        }
    }

    /**
     * One record per resume; launchTime stays -1 until displayActivity fills it.
     */
    private class ActionInfo {
        public long startTimestamp; //毫秒
        public String entryTime; //进入时间
        public String sourceId;
        public long launchTime = -1;// 启动时间
    }

    private TrackIntegrator() {

    }

    public synchronized static TrackIntegrator getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TrackIntegrator();
        }
        return INSTANCE;
    }

    /**
     * Null or finishing activities are ignored. Resetting the launch time to -1 makes the next
     * matching displayActivity measure from this creation.
     */
    public void createActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        creatingActivity = new WeakReference<Activity>(activity);
        creatingActivityTime = System.currentTimeMillis();
        creatingActivityLaunchTime = -1;
    }

    /**
     * Example: created at 1000 ms and displayed at 1350 ms gives a launch time of 350. Both the
     * measured value and the ActionInfo's copy are written only while still -1, so later displays
     * do not change them.
     */
    public void displayActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activeActivityInfo != null) {
            Object actAct = activeActivityInfo.first.get();
            Activity creatAct = null;
            if(creatingActivity != null) {
                creatAct = creatingActivity.get();
            }
            // Identity checks: the displayed activity must be both the last resumed and the last
            // created one; a cleared weak reference yields null and skips the update.
            if(actAct != null && actAct == activity && activity == creatAct) {
                if (creatingActivityLaunchTime == -1) {
                    creatingActivityLaunchTime = System.currentTimeMillis() - creatingActivityTime;
                }
                ActionInfo cur = activeActivityInfo.second;
                if (cur.launchTime == -1) {
                    cur.launchTime = creatingActivityLaunchTime;
                }
            }
        }
    }

    public void resumeActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ActionInfo actionInfo = new ActionInfo();
        // A new formatter each call, using the default locale and time zone.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        actionInfo.startTimestamp = System.currentTimeMillis();
        actionInfo.entryTime = fmt.format(new Date());
        // Must read lastTrackPage before it is overwritten below, otherwise the page would be its
        // own source.
        actionInfo.sourceId = lastTrackPage;

        // Runs before the new ActionInfo becomes active so the pending click is measured against
        // this resume.
        handleDefaultRespondTime();
        activeActivityInfo = new Pair<WeakReference<Object>, ActionInfo>(new WeakReference<Object>(activity), actionInfo);
        lastTrackPage = activity.getClass().getName();

        TrackAutoHelper.getInstance().logAutoBehavorPageStart(activity);

        // Uses the activity class name as page id and wraps the touchables now and again after the
        // next layout.
        trackClick(activity.findViewById(android.R.id.content), activity.getClass().getName(), false);
    }

    /**
     * Only null is rejected here, so finishing activities still log their page end.
     */
    public void pauseActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        lastViewName = activity.getClass().getName();
        TrackAutoHelper.getInstance().logAutoBehavorPageEnd(activity);
        respond = 0;
        // A click already measured on resume or already handled is cleared so it is not measured
        // against a later resume.
        if (lastClickTime == resumeHandleClickTime || lastClickTime == handleClickTime) {
            lastClickTime = 0;
        }
    }

    public void destoryActivity(Activity activity) {
        // Called before the null check, so TrackAutoHelper also receives a null activity.
        TrackAutoHelper.getInstance().dropPageInfo(activity);
        if (activity == null) {
            return;
        }
        final String key = TrackAutoHelper.getInstance().getViewKey(activity);
        if (key == null) {
            return;
        }
        PageInfo pageInfo = pageInfos.get(key);
        if (pageInfo == null) {
            return;
        }

        // Removal is deferred 1000 ms on the main handler; the key is captured as a final local
        // for the runnable.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageInfos.remove(key);
            }
        }, 1000);
    }

    /**
     * Returns the string form of the tag stored under key 0, or null when the view or tag is null.
     */
    public String getViewTag(View view) {
        String retStr = null;
        if (view == null) {
            return retStr;
        }

        Object tag = view.getTag(0);
        if (tag != null) {
            retStr = tag.toString();
        }
        return retStr;
    }

    /**
     * Example: lastClickTime 5000, now 5300, resumeHandleClickTime 4000 gives respondOnResume 300,
     * marks 5000 as measured and sets respond to 300 if it was 0. No click yet (0) or an already
     * measured click returns early.
     */
    private void handleDefaultRespondTime() {
        if (lastClickTime <= 0) {
            return;
        }
        if (resumeHandleClickTime >= lastClickTime) {
            return;
        }

        respondOnResume = System.currentTimeMillis() - lastClickTime;
        resumeHandleClickTime = lastClickTime;
        if (respondOnResume > 0 && respond == 0) {
            respond = respondOnResume;
        }
    }


    // 为内容视图下的可触摸视图包装 TouchDelegate，并在布局变化后重新包装
    public void trackClick(final View rootContentView, final String pageId, boolean fragment) {
        if (rootContentView == null) {
            return;
        }

        if (rootContentView.getViewTreeObserver() == null) {
            return;
        }

        // Wraps the touchables that exist now; the listener below wraps again once after the next
        // layout pass.
        addDelegate(rootContentView, pageId);

        // 添加GlobalLayout监听
        final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so each trackClick call re-wraps only once; posting
                // with delay 0 lets the current layout finish first.
                rootContentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                postAddDelegate(rootContentView, pageId, 0);
            }
        };
        rootContentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // 移除GlobalLayout监听
        rootContentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                try {
                    // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists;
                    // later versions use removeOnGlobalLayoutListener.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        rootContentView.getViewTreeObserver().removeGlobalOnLayoutListener
                                (globalLayoutListener);
                    } else {
                        rootContentView.getViewTreeObserver().removeOnGlobalLayoutListener
                                (globalLayoutListener);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Schedules addDelegate on the main thread after duration ms; TrackTouchDelegate uses 1500 ms
     * after a cancelled touch.
     */
    public void postAddDelegate(final View rootContentView, final String pageId, long duration) {

        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addDelegate(rootContentView, pageId);
            }
        }, duration);

    }

    /**
     * Gives every touchable view under rootView a TrackTouchDelegate that keeps any existing
     * delegate. Already wrapped views are skipped, so repeated calls only add delegates to new
     * views.
     */
    public void addDelegate(View rootView, String pageId) {

        try {

            View cv = null;
            List<View> touchableViews = rootView.getTouchables();

            for (int i = 0; touchableViews != null && i < touchableViews.size(); i++) {
                cv = touchableViews.get(i);
                if (cv == null) {
                    continue;
                }

                TouchDelegate originalTouchDelegate = cv.getTouchDelegate();
                // 重复添加会覆盖初始数据
                if (originalTouchDelegate instanceof TrackTouchDelegate) {
                    continue;
                }

                ViewParent parentView = cv.getParent();
                // Views whose parent is not a View, such as a window root, are skipped.
                if (parentView == null || !(parentView instanceof View)) {
                    continue;
                }
                AdapterView<?> originalAdapterView = null;
                // When the direct parent is an AdapterView, its item click listener is wrapped as
                // well.
                if (parentView instanceof AdapterView<?>) {
                    originalAdapterView = (AdapterView<?>) (cv.getParent());
                }

                TouchDelegate touchDelegate = new TrackTouchDelegate(originalAdapterView, cv,
                        rootView, clickInterceptorManager, originalTouchDelegate, pageId);


                cv.setTouchDelegate(touchDelegate);
            }
        } catch (Throwable ex) {
            AutoTrackLogger.e(ex.toString());
        }
    }

}
