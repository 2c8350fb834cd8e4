/*
 * Times app startup and live-room rendering with static state, and reports the durations as
 * tracking events. The startup path is driven by callbacks. onLauncherStart and the mark methods
 * record wall-clock timestamps. onMainPageResume then triggers a start-duration event measured
 * against an application-creation time read from SharedPreferences, and resetPerformanceState
 * clears the per-launch values. The room path records creation, player-ready and render-ready
 * times for one live id, and sends a render duration once all three exist. Install, startup and
 * user-unavailable events are built and sent directly.
 */
package com.quavatro.cyvozo.mechanism.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.permission.PermissionConfig;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicInstall;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicStartup;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicUserUnavailable;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRoomRenderDuration;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackStartDuration;

/**
 * 性能统计辅助类
 *
 */
public class PerformanceTracker {

    /**
     * 启动相关字段
     */
    private static boolean processStartPending = true;
    /**
     * Once sendMainPageStartTrack stores a positive value here, it is never cleared. The main-page
     * duration is then sent at most once per process.
     */
    private static long applicationCreateTime = 0;
    private static long launcherStartTime = 0;
    /**
     * Starts true, so onMainPageResume only resets timers until setNeedLogin(false) is called.
     */
    private static boolean needLogin = true;
    /**
     * Counts every onLauncherStart call and is never reset in this class; once it exceeds 1,
     * onMainPageResume stops recording.
     */
    public static int launcherCount = 0;

    /**
     * App启动相关字段
     */
    private static boolean firstMainPageStart = true;
    private static long mainPageResumeTime = 0;
    private static long splashShowTime = 0;
    private static long firstFrameTime = 0;
    /**
     * Type value for the main-page start event; process-start events use the caller's type
     * instead.
     */
    private static String startDurationType = "5";

    /**
     * 安装事件
     */
    public static void sendInstall() {
        TrackBasicInstall tracker = new TrackBasicInstall();
        // The flag is read from AppConfig at send time and reported as "1" or "0".
        tracker.is_first_install = AppConfig.isFirstAppInstall ? "1" : "0";
        RoomTracker.track(tracker);
    }

    /**
     * 启动事件
     */
    public static void sendStartup(int start_type) {
        TrackBasicStartup tracker = new TrackBasicStartup();
        tracker.start_type = String.valueOf(start_type);
        tracker.group = "";
        RoomTracker.track(tracker);
    }

    public static void sendStartupWithChannel(int start_type, String channel) {
        TrackBasicStartup tracker = new TrackBasicStartup();
        tracker.start_type = String.valueOf(start_type);
        // String.valueOf turns a null channel into the text "null", whereas sendStartupDetail maps
        // null to an empty string.
        tracker.channel = String.valueOf(channel);
        tracker.group = "";
        RoomTracker.track(tracker);
    }

    /**
     * 启动明细事件
     */
    public static void sendStartupDetail(int start_type, String channel, int is_first, String source_info) {
        TrackBasicStartup tracker = new TrackBasicStartup();
        tracker.start_type = String.valueOf(start_type);
        tracker.channel = channel == null ? "" : channel;
        tracker.is_first = String.valueOf(is_first);
        tracker.source_info = source_info == null ? "" : source_info;
        tracker.group = "";
        RoomTracker.track(tracker);
    }


    /**
     * 设置是否需要登录
     *
     * @param needLogin
     */
    public static void setNeedLogin(boolean needLogin) {
        PerformanceTracker.needLogin = needLogin;
        IKLog.info("PerformanceTrack", "setNeedLogin-mNeedLogin = " + needLogin);
    }

    /**
     * 启动页第一帧
     */
    public static void markFirstFrame() {
        // Only the first call after a reset counts; resetPerformanceState sets the value back to
        // 0.
        if (firstFrameTime > 0) {
            return;
        }
        firstFrameTime = System.currentTimeMillis();
    }

    /**
     * 访问引导页时候调用
     */
    public static void markSplashShow() {
        if (splashShowTime > 0) {
            return;
        }
        splashShowTime = System.currentTimeMillis();
    }

    /**
     * 每次mainPage resume的时候调用
     */
    public static void onMainPageResume() {
        IKLog.info("PerformanceTrack", "onMainPageResume-mNeedLogin = " + needLogin + " mMainPageResumeTime = " + mainPageResumeTime);
        // While login is still required, each resume clears the timers instead of measuring.
        // Timestamps marked before login therefore never feed the duration.
        if (needLogin) {
            resetPerformanceState();
            return;
        }
        // One measurement per reset cycle: later resumes return here until the state is cleared.
        if (mainPageResumeTime > 0) {
            return;
        }
        if (launcherCount > 1) {//启动多个Launcher
            return;
        }
        mainPageResumeTime = System.currentTimeMillis();
        sendMainPageStartTrack();
    }


    /**
     * 启动统计
     */
    private static void sendMainPageStartTrack() {

        if (!firstMainPageStart) {
            IKLog.info("PerformanceTrack", "sendMainPageStartTrack-mIsFirstStartMainPage =  " + firstMainPageStart + " return");
            return;
        }
        // Reads the stored creation time first. The field check below allows the event only while
        // applicationCreateTime is still 0.
        long activityCreatedTime = getApplicationCreateTime();
        if (applicationCreateTime > 0) {
            return;
        }
        applicationCreateTime = activityCreatedTime;
        IKLog.info("PerformanceTrack", "sendMainPageStartTrack-mApplicationCreate =  " + applicationCreateTime);
        long mainPageStartTime = 0;
        // Without a splash, the duration is resume minus app creation.
        if (splashShowTime == 0) {
            mainPageStartTime = mainPageResumeTime - applicationCreateTime;
        } else {
            // With a splash, the time from app creation to splash show is added to the time from
            // first frame to resume, leaving out the span between splash show and first frame. For
            // example, create 1000, splash 1500, first frame 4000 and resume 4600 give 600 + 500 =
            // 1100.
            mainPageStartTime = (mainPageResumeTime - firstFrameTime) + splashShowTime - applicationCreateTime;
        }
        IKLog.info("PerformanceTrack", "MainPageStartTime = " + mainPageStartTime);
        firstMainPageStart = false;
        TrackStartDuration tracker = new TrackStartDuration();
        tracker.type = startDurationType;
        tracker.duration_ms = String.valueOf(mainPageStartTime);
        RoomTracker.track(tracker);
        // Clearing the timers lets a later launch in the same process start a fresh cycle,
        // although applicationCreateTime then blocks a second send.
        resetPerformanceState();
    }

    /**
     * 重置所有的时间
     */
    public static void resetPerformanceState() {
        firstMainPageStart = true;
        mainPageResumeTime = 0;
        splashShowTime = 0;
        firstFrameTime = 0;

        // Cleared so the next onLauncherStart records a new time; launcherCount, needLogin and
        // applicationCreateTime are left untouched.
        launcherStartTime = 0;
    }

    /**
     * 每次Launcher调用
     */
    public static void onLauncherStart() {
        //启动次数增加
        launcherCount++;
        IKLog.info("PerformanceTrack", "onLauncherStart mLauncherCount= " + launcherCount);
        // Keeps the first launcher time of each reset cycle while still counting every call.
        if (launcherStartTime > 0) {
            return;
        }
        launcherStartTime = System.currentTimeMillis();
    }


    /**
     * 进程启动耗时打点，只发送一次
     */
    public static void sendProcessStart(int type) {
        // processStartPending is never set back to true, so only the first call in the process
        // reports.
        if (!processStartPending) {
            return;
        }
        long actualCreatedTime = getApplicationCreateTime();
        // If onLauncherStart has not run since the last reset, launcherStartTime is 0 and the
        // duration comes out negative. Example: a stored time of 1000 and a launcher time of 1800
        // give 800.
        long duration = (launcherStartTime - actualCreatedTime);
        IKLog.info("PerformanceTrack", "ProcessStartTime = " + duration + " Type = " + type);
        processStartPending = false;
        TrackStartDuration tracker = new TrackStartDuration();
        tracker.type = String.valueOf(type);
        tracker.duration_ms = String.valueOf(duration);
        RoomTracker.track(tracker);
    }

    private static long getApplicationCreateTime() {
        long actualCreateTime = 0;
        // Reads "ApplicationRealCreateTime" from the "HotFixQueryTime" preferences and returns 0
        // when the key is absent.
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("HotFixQueryTime", Context.MODE_PRIVATE);
        if (sp != null) {
            actualCreateTime = sp.getLong("ApplicationRealCreateTime", 0);
        }
        return actualCreateTime;
    }

    /*初始化统计信息*/
    private static long appCreateTime = 0;
    private static long appReadyTime = 0;
    /**
     * Stays 0 until markAppReady runs. If markAppReady runs before markAppCreate, the result
     * equals the current epoch milliseconds.
     */
    private static long appInitDuration = 0;

    /**
     * 记录各阶段时间
     */
    public static void markAppCreate() {
        appCreateTime = System.currentTimeMillis();
    }

    public static void markAppReady() {
        appReadyTime = System.currentTimeMillis();
        appInitDuration = appReadyTime - appCreateTime;
    }

    /**
     * 发送基础服务异常打点日志
     */
    public static void sendUserUnavailable() {

        // Runs the service lookups and event building on the Io executor rather than on the
        // calling thread.
        RxExecutors.Io.execute(() -> doSendUserUnavailable());
    }

    private static void doSendUserUnavailable() {
        DeviceIdProvider deviceIdProvider = ServiceLocator.getInstance().getService(DeviceIdProvider.class);
        AtomService atomService = ServiceLocator.getInstance().getService(AtomService.class);
        // The event is skipped entirely when either of these two services is unavailable.
        if (atomService == null || deviceIdProvider == null) {
            return;
        }
        String smid = deviceIdProvider.getSmid();
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        boolean isGranted = PermissionHelper.hasPermissions(PermissionConfig.START_PERMISSIONS);
        TrackBasicUserUnavailable logSender = new TrackBasicUserUnavailable();

        // These fields are presence flags, not values: an empty smid or a uid of 0 is reported as
        // "0".
        logSender.is_smid = TextUtils.isEmpty(smid) ? "0" : "1";
        logSender.is_uid = uid == 0 ? "0" : "1";
        logSender.atom_api = JsonUtils.toJson(atomService.getCommonParams());
        logSender.atom_md = JsonUtils.toJson(atomService.getCommonParams());
        logSender.is_auth = isGranted ? "1" : "0";
        // Reports the markAppCreate-to-markAppReady span, or 0 if markAppReady has not run.
        logSender.duration_ms = Long.toString(appInitDuration);
        RoomTracker.track(logSender);
    }

    /*直播 渲染时间打点*/
    private static String roomLiveId = "";
    /**
     * Timing state for one live id at a time; each successful onRoomFragmentCreate overwrites it
     * and clears both ready times.
     */
    private static long roomCreateTime = 0;
    private static long roomPlayerReadyTime = 0;
    private static long roomRenderReadyTime = 0;

    /**
     * 进入房间开始记录时间
     *
     * @param liveId
     */
    public static void onRoomFragmentCreate(String liveId) {
        // An empty id leaves the previous room's state in place.
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        roomLiveId = liveId;
        roomCreateTime = System.currentTimeMillis();
        roomPlayerReadyTime = 0;
        roomRenderReadyTime = 0;
        IKLog.info("PerformanceTrack", "onRoomFragmentCreate liveId = " + liveId + "; mRoomCreateTime = " + roomCreateTime);
    }

    public static void onRoomPlayReady(String liveId) {
        // Callbacks for any live id other than the last created room are ignored, so a stale
        // callback from an earlier room cannot complete the new one.
        if (TextUtils.isEmpty(roomLiveId) || !roomLiveId.equals(liveId)) {
            return;
        }
        // Only the first ready call per room counts. The event is sent from whichever of the two
        // ready callbacks arrives second.
        if (roomPlayerReadyTime > 0) {
            return;
        }
        roomPlayerReadyTime = System.currentTimeMillis();
        IKLog.info("PerformanceTrack", "onRoomPlayReady liveId = " + liveId + "; mRoomPlayerReadyTime = " + roomPlayerReadyTime);
        if (isRoomReadyComplete()) {
            sendRoomRenderLog();
        }

    }

    public static void onRoomRenderReady(String liveId) {
        if (TextUtils.isEmpty(roomLiveId) || !roomLiveId.equals(liveId)) {
            return;
        }
        // Mirrors onRoomPlayReady: the first render-ready time is kept, and the send happens only
        // if the player is already ready.
        if (roomRenderReadyTime > 0) {
            return;
        }
        roomRenderReadyTime = System.currentTimeMillis();
        IKLog.info("PerformanceTrack", "onRoomRenderReady liveId = " + liveId + "; mRoomAReadyTime = " + roomRenderReadyTime);
        if (isRoomReadyComplete()) {
            sendRoomRenderLog();
        }
    }

    /**
     * 发送直播渲染耗时
     */
    private static void sendRoomRenderLog() {

        // Measured from room creation to the later of the two ready times; for example, created
        // 1000, player 1400 and render 1700 give 700.
        long renderTime = Math.max(roomPlayerReadyTime, roomRenderReadyTime) - roomCreateTime;
        IKLog.info("PerformanceTrack", "sendRoomRenderLog renderTime = " + renderTime);
        TrackRoomRenderDuration logSender = new TrackRoomRenderDuration();
        logSender.duration_ms = String.valueOf(renderTime);
        logSender.live_id = roomLiveId;
        RoomTracker.track(logSender);
    }

    private static boolean isRoomReadyComplete() {
        return roomCreateTime > 0 && roomPlayerReadyTime > 0 && roomRenderReadyTime > 0;
    }
}
