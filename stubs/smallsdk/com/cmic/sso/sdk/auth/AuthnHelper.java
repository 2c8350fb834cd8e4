// Stand-in for China Mobile's one-key login SDK (com.cmic.sso), which Maven Central does not serve.
// No carrier gateway can be reached here: it answers from the device's SIM (operator and number) and
// issues its own one-time tokens. resultCode 103000 is success.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthnHelper {
    private static AuthnHelper instance;
    private static boolean debug;
    private final Context context;
    private boolean smsAuth = true;
    /** The pre-login credential, dropped by delScrip. */
    private String scrip;

    private AuthnHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context);
        }
        return instance;
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public void SMSAuthOn(boolean on) {
        smsAuth = on;
    }

    public void delScrip() {
        scrip = null;
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** operatorType 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other; networkType 1 data, 2 wifi. */
    public JSONObject getNetworkType(Context ctx) {
        JSONObject json = new JSONObject();
        try {
            String op = telephony().getSimOperator();
            String type = "0";
            if (op != null) {
                if (op.matches("4600[027]|46008")) {
                    type = "1";
                } else if (op.matches("4600[169]")) {
                    type = "2";
                } else if (op.matches("4600[35]|46011")) {
                    type = "3";
                }
            }
            json.put("operatorType", type);
            json.put("networkType", "1");
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    private static JSONObject result(String code, String desc) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", code);
            json.put("desc", desc);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** Pre-login: a masked number for the SIM and a scrip for the following loginAuth. */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        new Thread(() -> {
            JSONObject json;
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                json = result("103101", "invalid app");
            } else if (!"1".equals(getNetworkType(context).optString("operatorType"))) {
                json = result("200010", "not a China Mobile SIM");
            } else {
                scrip = UUID.randomUUID().toString();
                json = result("103000", "success");
                try {
                    json.put("securityphone", mask(telephony().getLine1Number()));
                } catch (JSONException ignored) {
                }
            }
            listener.onGetTokenComplete(3000, json);
        }, "cmcc-prelogin").start();
    }

    /** Login: a one-time token, once a pre-login scrip is held. */
    public void loginAuth(String appId, String appKey, TokenListener listener) {
        new Thread(() -> {
            JSONObject json;
            if (scrip == null) {
                json = result("103902", "scrip expired");
            } else {
                json = result("103000", "success");
                try {
                    json.put("token", "CM" + UUID.randomUUID().toString().replace("-", ""));
                } catch (JSONException ignored) {
                }
                scrip = null;
            }
            listener.onGetTokenComplete(3001, json);
        }, "cmcc-login").start();
    }

    static String mask(String number) {
        if (number == null || number.length() < 7) {
            return "";
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }
}
