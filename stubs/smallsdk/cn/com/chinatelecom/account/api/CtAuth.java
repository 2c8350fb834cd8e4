// Stand-in for China Telecom's one-key login SDK (cn.com.chinatelecom.account), which Maven Central does not serve.
// No carrier gateway can be reached here: pre-login answers from the device's SIM and issues its own
// one-time access code. Result JSON: {"result":0,"msg":..,"data":{"accessCode","gwAuth","number","operatorType"}};
// result -8100 means the SIM is not China Telecom's, -6 an app that is not registered.
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();
    private Context context;
    private String appId;
    private String appSecret;
    private TraceLogger logger;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger logger) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appSecret = appSecret;
        this.logger = logger;
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        new Thread(() -> listener.onResult(preLogin().toString()), "ctcc-prelogin").start();
    }

    private JSONObject preLogin() {
        JSONObject json = new JSONObject();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm.getSimOperator();
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                json.put("result", -6);
                json.put("msg", "app not registered");
            } else if (op == null || !op.matches("4600[35]|46011")) {
                json.put("result", -8100);
                json.put("msg", "not a China Telecom SIM");
            } else {
                JSONObject data = new JSONObject();
                data.put("accessCode", "CT" + UUID.randomUUID().toString().replace("-", ""));
                data.put("gwAuth", UUID.randomUUID().toString().substring(0, 8));
                String number = tm.getLine1Number();
                data.put("number", number == null || number.length() < 7 ? ""
                        : number.substring(0, 3) + "****" + number.substring(number.length() - 4));
                data.put("operatorType", "CT");
                json.put("result", 0);
                json.put("msg", "success");
                json.put("data", data);
            }
        } catch (JSONException e) {
            if (logger != null) {
                logger.warn("CtAuth", "preLogin", e);
            }
        }
        return json;
    }
}
