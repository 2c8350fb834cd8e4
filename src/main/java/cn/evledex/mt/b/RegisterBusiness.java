package cn.evledex.mt.b;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.evledex.mt.MTSdk;
import cn.evledex.mt.receiver.MTBroadCastReceiver;
import cn.evledex.mt.service.MTService;
import cn.evledex.mt.util.AlarmManagerUtil;
import cn.evledex.mt.util.DataCollectBusiness;
import cn.evledex.mt.util.MTLog;
import cn.evledex.mt.util.MobileUtil;
import cn.evledex.mt.util.MtykDeviceInfo;
import cn.evledex.mt.util.SPUtil;

/**
 * 终端注册与心跳：向统计服务 POST /register 与 /heartbeat（JSON）。成功后记下上报时间并在
 * MTService.reportInterval 后安排下一次心跳；注册失败则一小时后经 REGISITER_RETRY 重试。
 * 心跳带上上次上报以来的应用使用情况（DataCollectBusiness.getAppInfo）。
 */
public class RegisterBusiness {
    private static final String TAG = "RegisterBusiness";
    public static final String ACTION_HEARTBEAT = "cn.evledex.mutm.action.HEARTBEAT";
    public static final String ACTION_REGISTER_RETRY = "cn.evledex.mutm.action.REGISITER_RETRY";
    private static RegisterBusiness instance;
    private final Context context;
    private volatile boolean registered;

    private RegisterBusiness(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RegisterBusiness getInstance(Context context) {
        if (instance == null) {
            instance = new RegisterBusiness(context);
        }
        return instance;
    }

    public void initAndRegister() {
        MTSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (post("/register", deviceInfo())) {
                    registered = true;
                    SPUtil.saveSuccessReportTime(context, System.currentTimeMillis());
                    schedule(ACTION_HEARTBEAT, MTService.reportInterval);
                } else {
                    schedule(ACTION_REGISTER_RETRY, AlarmManager.INTERVAL_HOUR);
                }
            }
        });
    }

    public void clientUpdate() {
        if (!registered) {
            initAndRegister();
            return;
        }
        MTSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = deviceInfo();
                try {
                    if (DataCollectBusiness.checkIfReportApp(context)) {
                        body.put("apps", DataCollectBusiness.getAppInfo(context));
                    }
                } catch (Exception e) {
                    MTLog.e(TAG, "app info: " + e.getMessage());
                }
                if (post("/heartbeat", body)) {
                    SPUtil.saveSuccessReportTime(context, System.currentTimeMillis());
                }
                schedule(ACTION_HEARTBEAT, MTService.reportInterval);
            }
        });
    }

    /**
     * Arms the next heartbeat from the last successful report, so it survives the service stopping.
     */
    public void refreshRegistration() {
        long last = SPUtil.getSuccessReportTime(context);
        long due = last + MTService.reportInterval - System.currentTimeMillis();
        schedule(registered ? ACTION_HEARTBEAT : ACTION_REGISTER_RETRY, Math.max(due, 0));
    }

    private JSONObject deviceInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", SPUtil.getAppId(context));
            json.put("mtAppId", MTSdk.getMtAppId());
            json.put("imei", SPUtil.getImei(context));
            json.put("dmId", MtykDeviceInfo.getInstance(context).getDmId());
            json.put("brand", MobileUtil.getBrand());
            json.put("model", MobileUtil.getModel());
            json.put("sysVersion", MobileUtil.getSysVersion());
            json.put("sdkInt", Build.VERSION.SDK_INT);
        } catch (Exception e) {
            MTLog.e(TAG, "deviceInfo: " + e.getMessage());
        }
        return json;
    }

    private void schedule(String action, long delayMs) {
        Intent intent = new Intent(context, MTBroadCastReceiver.class).setAction(action);
        PendingIntent pi = PendingIntent.getBroadcast(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManagerUtil.setAlarm(context, delayMs, delayMs, pi);
    }

    private boolean post(String path, JSONObject body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(MTSdk.getServerUrl() + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            String reply = read(conn.getInputStream());
            MTLog.i(TAG, path + " " + code + " " + reply);
            return code == 200 && "0000".equals(new JSONObject(reply).optString("code"));
        } catch (Exception e) {
            MTLog.e(TAG, path + " failed: " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
