package cn.jiguang.verifysdk.config;

import org.json.JSONObject;

/**
 * One carrier's answer, parsed from that carrier SDK's JSON. code is the carrier's result code;
 * on success preLoginToken holds the masked number of a pre-login and message the login token
 * (for China Unicom's pre-login, the masked number the login sends back).
 */
public class AuthResponse {
    public int code = -1;
    public String message;
    public String errorMessage;
    public String operator;
    public String securityCode;
    public String preLoginToken;
    public String phoneNumber;
    public long cacheTime;

    public AuthResponse(String operator) {
        this.operator = operator;
    }

    /** China Mobile login (loginAuth): resultCode 103000 and a token. */
    public boolean parseCm(JSONObject result) {
        code = result.optInt("resultCode", -1);
        errorMessage = result.optString("desc", null);
        if (code == 103000 && result.has("token")) {
            message = result.optString("token");
            return true;
        }
        return false;
    }

    /** China Mobile pre-login (getPhoneInfo) without UI. */
    public boolean parseCmResult(JSONObject result) {
        code = result.optInt("resultCode", -1);
        errorMessage = result.optString("desc", null);
        if (code == 103000) {
            preLoginToken = result.optString("securityphone");
            phoneNumber = preLoginToken;
            return true;
        }
        return false;
    }

    /** China Mobile pre-login for the UI flow; same answer as without UI. */
    public boolean parseCmUiResult(JSONObject result) {
        return parseCmResult(result);
    }

    /** China Telecom pre-login: result 0 with an access code that the login hands on. */
    public boolean parseCtResult(JSONObject result) {
        code = result.optInt("result", -1);
        errorMessage = result.optString("msg", null);
        JSONObject data = result.optJSONObject("data");
        if (code == 0 && data != null) {
            message = data.optString("accessCode");
            securityCode = data.optString("gwAuth");
            preLoginToken = data.optString("number");
            phoneNumber = preLoginToken;
            operator = data.optString("operatorType", operator);
            return true;
        }
        return false;
    }

    /** China Unicom pre-login (getLoginPhone): resultCode 0 with the masked mobile. */
    public boolean parseCuResult(JSONObject result) {
        code = result.optInt("resultCode", -1);
        errorMessage = result.optString("resultMsg", null);
        JSONObject data = result.optJSONObject("resultData");
        if (code == 0 && data != null) {
            message = data.optString("mobile");
            preLoginToken = message;
            phoneNumber = message;
            return true;
        }
        message = errorMessage;
        return false;
    }

    /** China Unicom login (getLoginToken): resultCode 0 with an access code. */
    public boolean parseCu(JSONObject result) {
        code = result.optInt("resultCode", -1);
        errorMessage = result.optString("resultMsg", null);
        JSONObject data = result.optJSONObject("resultData");
        if (code == 0 && data != null) {
            message = data.optString("accessCode");
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "AuthResponse{operator=" + operator + ", code=" + code + ", errorMessage=" + errorMessage + "}";
    }
}
