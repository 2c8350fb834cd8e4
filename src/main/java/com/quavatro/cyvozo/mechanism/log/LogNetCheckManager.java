/*
 * Drives the periodic background jobs for logging and config. Rx periodic schedules and
 * DelayedTaskScheduler timers only post message codes to a LogHandler bound to the main looper,
 * and that handler does the real work on the main thread. The net-check job tracks a heartbeat
 * event and uploads the last known location through two requests. The config job refreshes several
 * managers, the tabs job resumes the hall status service, and the heartbeat job requests the IP
 * address. start() launches the net-check, config and tabs jobs, while the heartbeat timer is
 * started on its own.
 */
package com.quavatro.cyvozo.mechanism.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.quavatro.inke.base.track.NetStateHelper;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.bzswitch.BzSwitchManager;
import com.quavatro.cyvozo.launcher.filter.ActivityFilter;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.IpAddressManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicHeartbeat;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sharecomponent.newshare.template.TemplateManager;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 日志: 网络检查类
 */
public class LogNetCheckManager {

    /**
     * 当前使用handler监听timer计时
     */
    private final DelayedTaskScheduler configTimer = new DelayedTaskScheduler();

    /**
     * 当前使用handler监听心跳计时
     */
    private final DelayedTaskScheduler heartbeatTimer = new DelayedTaskScheduler();

    /**
     * 当前使用handler监听timer计时事件
     */
    private final LogHandler handler;

    /**
     * stopHeartbeatTimer cancels whichever task this field holds, which is the one created by the
     * latest startHeartbeatTimer call.
     */
    private ConfigRefreshTask configTask;
    private HeartbeatTask heartbeatTask;

    /**
     * 当前网络检测timer
     */
    private NetCheckTask netCheckTask = new NetCheckTask();

    /**
     * logNetWorCheckTimer计时
     */
    private Subscription netCheckSubscription;

    /**
     * tabs 更新数据 timer
     */
    private TabsUpdateTask tabsTask = new TabsUpdateTask();

    /**
     * tabs 更新数据
     */
    private Subscription tabsSubscription;

    /**
     * The handler is created once here and the field is final, so the null checks in the tasks and
     * in triggerConfigRefresh always find it set.
     */
    private LogNetCheckManager() {
        handler = new LogHandler(this);
    }

    /**
     * Holds the last action passed to reportHeartbeat, where 1 is connected and 2 is disconnected
     * as returned by getNetworkState; starting at 1 means the first disconnected report is never
     * suppressed.
     */
    private static volatile int lastHeartbeatAction = 1;

    /**
     * The three jobs are independent and share only the handler: the config job fires at once, the
     * net check after 5 seconds and the tabs update after 10 minutes.
     */
    public void start() {
        this.startNetCheckTimer();
        this.startConfigTimer();
        this.startTabsUpdateTimer();
    }

    /**
     * Lazy holder idiom: the JVM initialises INSTANCE on the first getInstance call, and class
     * initialisation guarantees it is created once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final LogNetCheckManager INSTANCE = new LogNetCheckManager();
    }

    public static LogNetCheckManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void startNetCheckTimer() {
        IKLog.info("startLogNetWorCheckTimer 开始timer");
        try {
            if (this.netCheckSubscription != null)
                this.netCheckSubscription.unsubscribe();
            // The first run comes 5000 ms after the call, then one every 60000 ms on the
            // computation scheduler; unsubscribing the old subscription first keeps a restart from
            // stacking two schedules.
            this.netCheckSubscription = RxExecutors.Computation.schedulePeriodically(this.netCheckTask, 5 * 1000, 60 * 1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            IKLog.errorWithThrowable(e, "stopLogNetWorCheckTimer 异常");
        }
    }

    public void stopNetCheckTimer() {
        IKLog.info("startLogNetWorCheckTimer 结束timer");
        try {
            if (this.netCheckSubscription != null)
                this.netCheckSubscription.unsubscribe();
        } catch (Exception e) {
            e.printStackTrace();
            IKLog.errorWithThrowable(e, "stopLogNetWorCheckTimer 异常");
        }
    }

    /**
     * 开启刷新配置timer
     */
    private void startConfigTimer() {
        try {
            this.configTask = new ConfigRefreshTask();
            // A zero delay fires one refresh right away, then another every 600000 ms (10
            // minutes).
            this.configTimer.schedule(this.configTask, 0L, 600000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * tabs 更新数据十分钟更新一次
     */
    public void startTabsUpdateTimer() {
        try {
            if (this.tabsSubscription != null)
                this.tabsSubscription.unsubscribe();
            // Unlike the net check there is no early run: the first tabs refresh comes only after
            // a full 600000 ms, the same as the period.
            this.tabsSubscription = RxExecutors.Computation.schedulePeriodically(this.tabsTask, 10 * 60 * 1000, 10 * 60 * 1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            IKLog.errorWithThrowable(e, "startUpdateTabsTimer 发生异常");
        }
    }

    /**
     * Posts the same message the config timer sends, so a manual refresh runs the same handler
     * branch on the main thread and leaves the timer schedule as it is.
     */
    public void triggerConfigRefresh() {
        if (handler != null)
            handler.sendEmptyMessage(LogHandler.WHAT_CONFIG_REFRESH);
    }

    public void stopTabsUpdateTimer() {
        try {
            if (this.tabsSubscription != null)
                this.tabsSubscription.unsubscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始一分钟刷新一次IP地址
     */
    public void startHeartbeatTimer() {
        try {
            this.heartbeatTask = new HeartbeatTask();
            // Not called from start(); the first IP request comes 60 seconds after this call and
            // then repeats every 60 seconds.
            this.heartbeatTimer.schedule(this.heartbeatTask, 60 * 1000L, 60 * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopHeartbeatTimer() {
        try {
            if (this.heartbeatTask != null)
                this.heartbeatTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class NetCheckTask implements Runnable {
        public void run() {
            if (handler != null) {
                IKLog.info("LogNetWorCheckTimerTask 定时发送消息");
                // Dropping any net-check message still in the queue before posting keeps at most
                // one pending, so a busy main thread cannot build a backlog of checks that would
                // then run back to back.
                handler.removeMessages(LogHandler.WHAT_NETCHECK);
                handler.sendEmptyMessage(LogHandler.WHAT_NETCHECK);
            }
        }
    }

    private class TabsUpdateTask implements Runnable {
        public void run() {
            if (handler != null)
                handler.sendEmptyMessage(LogHandler.WHAT_THJD);
        }
    }

    private class ConfigRefreshTask extends ScheduledTask {
        public void run() {
            if (handler != null) {
                handler.sendEmptyMessage(LogHandler.WHAT_CONFIG_REFRESH);
            }
        }
    }

    private class HeartbeatTask extends ScheduledTask {
        public void run() {
            if (handler != null) {
                handler.sendEmptyMessage(LogHandler.WHAT_HEARTBEAT_REFRESH);
            }
        }
    }

    /**
     * 当前使用handler-----处理消息
     */
    private static class LogHandler extends Handler {
        /**
         * Soft reference to the owner; handleMessage ignores every message if it is cleared,
         * though the singleton stays reachable through InstanceHolder.
         */
        private SoftReference<LogNetCheckManager> activityRef;
        public static final int WHAT_NETCHECK = 1;
        public static final int WHAT_CONFIG_REFRESH = 2;
        public static final int WHAT_THJD = 3;
        public static final int WHAT_HEARTBEAT_REFRESH = 4;

        private LogHandler(LogNetCheckManager activity) {
            // Bound to the main looper, so every branch below runs on the main thread whichever
            // scheduler thread posted the message.
            super(Looper.getMainLooper());
            this.activityRef = new SoftReference<LogNetCheckManager>(activity);
        }

        public void handleMessage(Message msg) {
            if (this.activityRef == null)
                return;
            final LogNetCheckManager manager = this.activityRef.get();
            if (manager == null)
                return;
            switch (msg.what) {
                //_更新位置信息
                case WHAT_NETCHECK:
                    manager.requestLogNetWorkCheckData();
                    break;
                case WHAT_CONFIG_REFRESH:
                    // One config tick refreshes the activity filter, business switches, share tips
                    // and business control config, in that order and all on the main thread.
                    ServiceLocator.getInstance().getService(ActivityFilter.class).refresh();
                    //获取开关配置
                    BzSwitchManager.getInstance().fetchSwitch();

                    TemplateManager.getInstance().requestTips();

                    BusinessControlManager.getInstance().loadConfig();

                    break;
                //request tabs data according to interval
                case WHAT_THJD: {
                    ServiceLocator.getInstance().getService(HallStatus.class).onResume();
                    break;
                }
                case WHAT_HEARTBEAT_REFRESH: {
                    IpAddressManager.getInstance().requestIp();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Each check sends one heartbeat event, then builds two independent one-item chains. The first
     * fills latitude, longitude, city and province into a near-location request, and the second
     * fills only latitude and longitude into the network-check request. With no scheduler switch
     * in either chain, the fill steps run synchronously on the calling thread, and errors go to a
     * DefaultSubscriber tagged with the given text.
     */
    private void requestLogNetWorkCheckData() {
        // The errcode 0 and duration "0" are fixed here and only the action varies: 1 when
        // connected, 2 when not.
        reportHeartbeat(0, String.valueOf(0), getNetworkState());
        Observable.just(new IKLogNetManager.ReqNearLocationParam())
                .doOnNext(new Action1<IKLogNetManager.ReqNearLocationParam>() {
                    @Override
                    public void call(IKLogNetManager.ReqNearLocationParam requestParam) {
                        fillLocation(requestParam);
                    }

                    public void fillLocation(IKLogNetManager.ReqNearLocationParam param) {
                        param.l_lati = LocationManager.getInstance().getLastLocation().latitude;
                        param.l_long = LocationManager.getInstance().getLastLocation().longitude;
                        param.city = LocationManager.getInstance().getLastLocation().city;
                        param.province = LocationManager.getInstance().getLastLocation().province;
                    }
                })
                .flatMap(new Func1<IKLogNetManager.ReqNearLocationParam, Observable<HttpResponse<String>>>() {
                    @Override
                    public Observable<HttpResponse<String>> call(IKLogNetManager.ReqNearLocationParam reqNearLocationParam) {
                        return requestNearLocation(reqNearLocationParam);
                    }

                    public Observable<HttpResponse<String>> requestNearLocation(IKLogNetManager.ReqNearLocationParam param) {
                        IKLog.info("reqNearLocationParam 上传位置信息");
                        return IKLogNetManager.fetchNearLocation(param, null);
                    }
                })
                .subscribe(new DefaultSubscriber("LogNetWorCheckTimer requestLogNetWorCheckData()->IKLogNetManager.reqNearLocationParam()"));
        Observable.just(new IKLogNetManager.ReqLogNetWorkParam())
                .doOnNext(new Action1<IKLogNetManager.ReqLogNetWorkParam>() {
                    @Override
                    public void call(IKLogNetManager.ReqLogNetWorkParam requestParam) {
                        fillLocation(requestParam);
                    }

                    public void fillLocation(IKLogNetManager.ReqLogNetWorkParam param) {
                        param.l_lati = LocationManager.getInstance().getLastLocation().latitude;
                        param.l_long = LocationManager.getInstance().getLastLocation().longitude;
                    }
                })
                .flatMap(new Func1<IKLogNetManager.ReqLogNetWorkParam, Observable<HttpResponse2<String>>>() {
                    @Override
                    public Observable<HttpResponse2<String>> call(IKLogNetManager.ReqLogNetWorkParam reqLogNetWorkParam) {
                        return requestLogNetWork(reqLogNetWorkParam);
                    }

                    public Observable<HttpResponse2<String>> requestLogNetWork(IKLogNetManager.ReqLogNetWorkParam param) {
                        // TimedCallback is created just as this request is made, so the elapsed
                        // time it measures on completion covers the request round trip.
                        return IKLogNetManager.fetchLogNetWork(param, new TimedCallback());
                    }
                })
                .subscribe(new DefaultSubscriber("LogNetWorCheckTimer requestLogNetWorCheckData()->IKLogNetManager.logNetworkCheck()"));
}

    private int getNetworkState() {
        // 1 means connected and 2 means not connected; reportHeartbeat uses the value 2 to
        // suppress repeats.
        return NetStateHelper.isConnected() ? 1 : 2;
    }

    private static void reportHeartbeat(int errcode, String duration_ms, int action) {
        // Consecutive disconnected states are tracked once: for actions 1, 2, 2, 2, 1 only 1, 2, 1
        // are sent, while connected states are always sent.
        if (action == 2 && LogNetCheckManager.lastHeartbeatAction == 2) {
            LogNetCheckManager.lastHeartbeatAction = action;
            return;
        }
        LogNetCheckManager.lastHeartbeatAction = action;
        String longitude = LocationManager.getInstance().getLastLocation().longitude;
        String latitude = LocationManager.getInstance().getLastLocation().latitude;
        TrackBasicHeartbeat heartbeat = new TrackBasicHeartbeat();
        heartbeat.action = String.valueOf(action);
        heartbeat.duration_ms = duration_ms;
        heartbeat.errcode = String.valueOf(errcode);
        heartbeat.latitude = latitude;
        heartbeat.longitude = longitude;
        RoomTracker.track(heartbeat);
    }

    private static class TimedCallback implements HttpCallback {
        /**
         * Wall-clock milliseconds at construction; both callbacks subtract this from the current
         * time to get the elapsed duration.
         */
        long createdAt;

        @Override
        public void onSuccess(HttpResponse response) {
            // Assumes the response is an HttpResponse2; any other HttpResponse type would throw
            // ClassCastException here.
            HttpResponse2<String> httpResponse2 = (HttpResponse2) response;
            checkResponseWindow(httpResponse2);
        }

        TimedCallback() {
            this.createdAt = System.currentTimeMillis();
        }

        public void checkResponseWindow (HttpResponse2 < String > httpResponse2){
            long duration = System.currentTimeMillis() - this.createdAt;
            if (duration >= 0 && duration <= 60 * 1000L) {
                return;
            }
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
            long duration = System.currentTimeMillis() - this.createdAt;
            if (duration >= 0 && duration <= 60 * 1000L) {
                return;
            }
        }
    }
}
