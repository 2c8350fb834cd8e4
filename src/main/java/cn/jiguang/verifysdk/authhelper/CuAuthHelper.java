/*
 * Runs a CU login without UI. getPhoneInfo takes the prelogin result cached under the current SIM
 * identifier and passes its message, as the phone value, to requestLoginToken, which asks the
 * carrier SDK for a login token. The SDK's string result is parsed into the session's cuResponse
 * and mapped to a result code. That code is sent together with the message and operator while the
 * shared lock is held.
 */
package cn.jiguang.verifysdk.authhelper;

import android.content.Context;

import cn.jiguang.verifysdk.config.AuthCallback;
import cn.jiguang.verifysdk.config.AuthResponse;
import cn.jiguang.verifysdk.net.ContextUtil;
import cn.jiguang.verifysdk.net.Logger;

import com.unicom.xiaowo.login.ResultListener;

import org.json.JSONObject;

public class CuAuthHelper extends cn.jiguang.verifysdk.carrier.CuAuthHelper {

    public CuAuthHelper(Context context) {
        super(context);
    }

    /**
     * Left empty, so the app id is ignored.
     */
    @Override
    public void setAppId(String appId) {

    }

    @Override
    public void getPhoneInfo(String appId, String appKey, AuthCallback callback) {
        Logger.info("NoUICuAuthHelper", "start cu loginAuth");
        String cacheKey = ContextUtil.getSimIdentifier(appContext);
        AuthResponse cuResp = cache.get(cacheKey);
        if (cuResp != null && cache.isValid(cuResp)) {
            if (callback.alreadyDone) {
                callback.removeMessage(2005);
                return;
            }
            String phone = cuResp.message;
            requestLoginToken(appId, appKey, phone, callback);
        } else {
            // A null entry sends 6005. A non-null entry that reaches this line has failed isValid,
            // so it sends 6006.
            callback.sendMsg(cuResp == null || cache.isValid(cuResp) ? 6005 : 6006);
        }
    }

    public void requestLoginToken(String appId, String appKey, String phone, final AuthCallback callback) {
        // The placeholder must be set before the SDK call, because the listener reads
        // callback.session.cuResponse and sends 6001 when it is null.
        callback.session.cuResponse = new AuthResponse("CU");
        callback.session.markEnd();
        ResultListener resultListener = new ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    // The pending 2005 message is cancelled on every result, even one that arrives
                    // after the callback finished and is then only logged.
                    callback.removeMessage(2005);
                    Logger.debug("NoUICuAuthHelper", "cu loginAuth=" + result);
                    if (callback.alreadyDone) {
                        Logger.notice("NoUICuAuthHelper", "alreadyDone sendMsg，cu loginAuth=" + result);
                        return;
                    }
                    // A result that is not a JSON object throws and ends in 6001 through the catch
                    // below.
                    JSONObject json = new JSONObject(result);
                    int verifyCode;
                    String message = null;
                    String operator = null;
                    AuthResponse cuResp = callback.session.cuResponse;
                    if (cuResp == null) {
                        Logger.notice("NoUICuAuthHelper", "cu loginAuth null == cuResp");
                        callback.sendMsg(6001);
                        return;
                    }
                    if (cuResp.parseCu(json)) {
                        verifyCode = 6000;
                        message = cuResp.message;
                        operator = "CU";
                    } else {
                        // Code 1 defaults to 6001 with the error message. The first two phrases
                        // switch it to 2017, and the third switches it to 6006 and also clears the
                        // session. For example, code 2 gives 6002 with the error message, and code
                        // 5 gives 6001 with a null message.
                        if (cuResp.code == 1) {
                            verifyCode = 6001;
                            message = cuResp.errorMessage;
                            if (cuResp.errorMessage != null) {
                                if (cuResp.errorMessage.contains("验签失败") || cuResp.errorMessage.contains("应用无效")) {
                                    verifyCode = 2017;
                                } else if (cuResp.errorMessage.contains("免费登陆失败,无法自动获取登陆凭据")) {
                                    verifyCode = 6006;
                                    clearSession();
                                }
                            }
                        } else if (cuResp.code == 2) {
                            message = cuResp.errorMessage;
                            verifyCode = 6002;
                        } else {
                            verifyCode = 6001;
                        }
                    }
                    // Message, operator and code are written together under the lock. Operator
                    // stays null on every failure path.
                    synchronized (lock) {
                        if (callback != null) {
                            callback.message = message;
                            callback.operator = operator;
                            callback.sendMsg(verifyCode);
                        }
                    }
                } catch (Throwable e) {
                    Logger.warn("NoUICuAuthHelper", "cucc loginAuth e: " + e);
                    if (callback != null) {
                        callback.sendMsg(6001);
                    }
                }
            }
        };
        // 请求登录凭证
        authHelper.getLoginToken(appId, appKey, phone, resultListener);
    }

}
