package cn.evledex.mt.service;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import cn.evledex.mt.MTSdk;
import cn.evledex.mt.b.RegisterBusiness;
import cn.evledex.mt.c.AppInfoDao;
import cn.evledex.mt.util.DataCollectBusiness;
import cn.evledex.mt.util.MTLog;
import cn.evledex.mt.util.SPUtil;

/**
 * --------------------------------------------------------
 * <p>
 * desc   :服务
 * <p>
 * --------------------------------------------------------
 */
public class MTService extends Service {

    public static String TAG = "MTService";

    /**
     * 进行客户端上报间隔
     */
    public static long reportInterval = AlarmManager.INTERVAL_DAY;
    /**
     * 进行客户端上报间隔  计算
     */
    private static void updateReportInterval() {

        if (MTSdk.isDebugMode()) {
            reportInterval = 1000 * 60 * 4;
            if (MTSdk.isIsHwVersion()) {
                reportInterval = 20 * 60 * 1000;
                MTLog.i("test", "UPDATE_TIME " + reportInterval);
            }
        } else {
            reportInterval = AlarmManager.INTERVAL_DAY;
        }
    }

    private RegisterBusiness reporter = null;

    /**
     * 未保活时，超时后停止服务
     */
    private StopTimer stopTimer;
    private int timeoutMs = 5 * 60 * 1000;

    private AppInfoDao db;


    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onCreate() {
        MTLog.i(TAG, "onCreate");
        super.onCreate();

        updateReportInterval();

        SPUtil.saveSuccessReportTime(this, 0);

        //初始化数据库
        try {
            db = AppInfoDao.getInstance(this);
        } catch (Exception e) {
            MTLog.i(TAG, "数据库连接故障");
        }

        try {
            reporter = RegisterBusiness.getInstance(this);
            reporter.initAndRegister();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        MTLog.i(TAG, "onDestroy");
        super.onDestroy();
        reporter.refreshRegistration();

        try {
            if (db != null) {
                db.closeAll();
            }
            if (MTSdk.isIsHwVersion()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        MTLog.i(TAG, "onStartCommand");
        try {
            handleIntent(i, flags, startId);
        } catch (Exception e) {

        }
        startStopTimer(startId);
        return START_NOT_STICKY;
    }

    private void startStopTimer(int startId) {
        if (MTSdk.isServiceKeepalive()) return;
        if (stopTimer != null) stopTimer.cancel();
        stopTimer = new StopTimer(timeoutMs, 60000, startId);
        stopTimer.start();
    }

    private void handleIntent(Intent i, int flags, int startId) {
        if (i == null || i.getStringExtra("MT_ACTION") == null) return;
        String action = i.getStringExtra("MT_ACTION");
        MTLog.i(TAG, "handleIntent action" + action);
        if (action.equals("cn.evledex.mutm.action.HEARTBEAT")) {
            reporter.clientUpdate();
        } else if (action.equals("cn.evledex.mutm.action.REGISITER_RETRY")) {
            reporter.initAndRegister();
        } else if (action.equals("android.evledex.net.conn.CONNECTIVITY_CHANGE")) {
            //判断客户端上次上报时间，没到点不上报
            long lastReportTime = SPUtil.getSuccessReportTime(this);
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastReportTime > AlarmManager.INTERVAL_HOUR + reportInterval) {
                reporter.initAndRegister();
            }
            DataCollectBusiness.recordAppInfoIntoDb(this, db);
        }
    }

    class StopTimer extends CountDownTimer {

        int startId = 0;

        public StopTimer(long millisInFuture, long countDownInterval, int startId) {
            super(millisInFuture, countDownInterval);
            this.startId = startId;
        }

        @Override
        public void onFinish() {
            stopSelf(startId);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            MTLog.i(millisUntilFinished / 1000 + "");
        }
    }


}
