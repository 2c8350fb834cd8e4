/*
 * Turns the result of a CM login call into a result code on the shared AuthCallback, for
 * subclasses that make the call. The callback's session must already hold a cmResponse to parse
 * the result. The pending 2005 message is cancelled first, and a result that arrives after the
 * callback is done sends nothing.
 */
package cn.jiguang.verifysdk.authhelper;

import cn.jiguang.verifysdk.config.AuthCallback;
import cn.jiguang.verifysdk.config.AuthResponse;
import cn.jiguang.verifysdk.net.Logger;

import org.json.JSONObject;

public abstract class BaseCmAuthHelper extends cn.jiguang.verifysdk.carrier.CmAuthHelper {

    /**
     * Left empty, so an app id passed here is ignored.
     */
    @Override
    public void setAppId(String appId) {
        //NO-OP
    }

    protected void handleLoginResult(JSONObject result, AuthCallback callback) {
        try {
            callback.removeMessage(2005);
            Logger.debug("NoUICmAuthHelper", "cm loginAuth get result json:"
                    + result);
            // A late result is only logged, so it cannot send a second code over one already
            // delivered.
            if (callback.alreadyDone) {
                Logger.notice("NoUICmAuthHelper", "alreadyDone sendMsg，cm loginAuth get result json:"
                        + result);
                return;
            }
            AuthResponse cmResponse = callback.session.cmResponse;
            if (cmResponse == null) {
                Logger.notice("NoUICmAuthHelper", "cm loginAuth null == cmResp");
                callback.sendMsg(6001);
                return;
            }
            // On success the parsed message and operator go to the callback with 6000. On failure
            // only the operator is copied, and the parsed code picks the result: for example,
            // 103902 clears the session and sends 6006, and any code not listed sends 6001.
            if (cmResponse.parseCm(result)) {
                callback.message = cmResponse.message;
                callback.operator = cmResponse.operator;
                callback.sendMsg(6000);
            } else {
                callback.operator = cmResponse.operator;
                if (cmResponse.code == 200020) {
                    callback.sendMsg(6002);
                } else if (cmResponse.code == 200040) {
                    callback.message = "UI 资源加载异常";
                    callback.sendMsg(6003);
                } else if (cmResponse.code == 103119) {
                    callback.message = cmResponse.errorMessage;
                    callback.sendMsg(2017);
                } else if (cmResponse.code == 103902) {
                    clearSession();
                    callback.message = "prelogin result expired.";
                    callback.sendMsg(6006);
                } else {
                    callback.sendMsg(6001);
                }
            }
        } catch (Throwable e) {
            // Any exception, including a failure inside parseCm, ends in 6001.
            Logger.warn("NoUICmAuthHelper", "cmcc loginAuth e:" + e);
            callback.sendMsg(6001);
        }
    }

}
