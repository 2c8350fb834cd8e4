// Stand-in for China Unicom's one-key login SDK (com.unicom.xiaowo.login), which Maven Central does not serve.
// No carrier gateway can be reached here: it answers from the device's SIM and issues its own one-time
// access codes. Result JSON: {"resultCode":0,"resultMsg":..,"resultData":{"mobile"|"accessCode"}};
// resultCode 1 is a failure described by resultMsg.
package com.unicom.xiaowo.login;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class UniAuthHelper {
    private static UniAuthHelper instance;
    private final Context context;
    private TraceLogger logger;
    /** The masked number handed out by the last getLoginPhone. */
    private String loginPhone;

    private UniAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UniAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UniAuthHelper(context);
        }
        return instance;
    }

    public void init(int connTimeout, int readTimeout, int totalTimeout, TraceLogger logger) {
        this.logger = logger;
    }

    private String check(String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return "应用无效";
        }
        String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (op == null || !op.matches("4600[169]")) {
            return "not a China Unicom SIM";
        }
        return null;
    }

    private static String result(int code, String msg, String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", code);
            json.put("resultMsg", msg);
            if (key != null) {
                json.put("resultData", new JSONObject().put(key, value));
            }
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    public void getLoginPhone(String appId, String appKey, ResultListener listener) {
        new Thread(() -> {
            String error = check(appId, appKey);
            if (error != null) {
                listener.onResult(result(1, error, null, null));
                return;
            }
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            loginPhone = number == null || number.length() < 7 ? ""
                    : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
            listener.onResult(result(0, "success", "mobile", loginPhone));
        }, "cucc-prelogin").start();
    }

    public void getLoginToken(String appId, String appKey, String phone, ResultListener listener) {
        new Thread(() -> {
            String error = check(appId, appKey);
            if (error == null && (loginPhone == null || !loginPhone.equals(phone))) {
                error = "免费登陆失败,无法自动获取登陆凭据";
            }
            listener.onResult(error != null ? result(1, error, null, null)
                    : result(0, "success", "accessCode", "CU" + UUID.randomUUID().toString().replace("-", "")));
        }, "cucc-login").start();
    }
}
