/*
 * Completes a CT login without UI, using the prelogin result cached under the current SIM
 * identifier, with no further carrier call. getPhoneInfo sends 6005 when nothing is cached and
 * 6006 when the entry fails isValid. Otherwise doLogin copies the cached message, security code
 * and operator onto the callback and sends 6000. The cache entry is then cleared, so one prelogin
 * result serves one login.
 */
package cn.jiguang.verifysdk.authhelper;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.verifysdk.config.AuthCallback;
import cn.jiguang.verifysdk.config.AuthResponse;
import cn.jiguang.verifysdk.net.ContextUtil;
import cn.jiguang.verifysdk.net.Logger;

public class CtAuthHelper extends cn.jiguang.verifysdk.carrier.CtAuthHelper {

    @Override
    public void setAppId(String appId) {
        //NO-OP
    }

    @Override
    public void getPhoneInfo(Context context, String appId, String appKey, AuthCallback callback) {
        Logger.info("NoUICtAuthHelper", "CT start loginAuth");
        String cacheKey = ContextUtil.getSimIdentifier(context);
        AuthResponse ctResponse = cache.get(cacheKey);
        if (ctResponse != null && cache.isValid(ctResponse)) {
            callback.removeMessage(2005);
            if (callback.alreadyDone) {
                return;
            }
            doLogin(callback);
        } else {
            callback.sendMsg(ctResponse != null ? 6006 : 6005);
        }
    }

    private void doLogin(AuthCallback callback) {
        try {
            String cacheKey = ContextUtil.getSimIdentifier(appContext);
            if (callback != null) {
                // Repeats the check made by getPhoneInfo, because a finished callback must return
                // here, before the session is touched or the cache is cleared.
                if (callback.alreadyDone) {
                    Logger.notice("NoUICtAuthHelper", "alreadyDone sendMsg，ct loginAuth");
                    return;
                }
                // A placeholder is set first, so the session holds a CT response even when the
                // cached one turns out to be unusable.
                callback.session.ctResponse = new AuthResponse("CT");
                callback.session.markEnd();
                AuthResponse ctResp = cache.get(cacheKey);
                // Both message and securityCode must be non-empty. If either is empty, 6006 is
                // sent even though the entry passed isValid.
                if (ctResp != null && !TextUtils.isEmpty(ctResp.message)
                        && !TextUtils.isEmpty(ctResp.securityCode)) {
                    callback.session.ctResponse = ctResp;
                    callback.message = ctResp.message;
                    callback.accessCode = ctResp.securityCode;
                    callback.operator = ctResp.operator;
                    callback.sendMsg(6000);
                } else {
                    Logger.warn("NoUICtAuthHelper", "ct login e . prelogin result invalid . " + ctResp);
                    callback.sendMsg(6006);
                }
            } else {
                Logger.trace("NoUICtAuthHelper", "ct login . verifyCall is null . give up to login");
            }
            // This runs for a null callback too, but it is skipped after the alreadyDone return or
            // an exception.
            cache.put(cacheKey, null);
        } catch (Throwable e) {
            Logger.warn("NoUICtAuthHelper", "ct login e: " + e);
            if (callback != null) {
                callback.sendMsg(6001);
            }
        }
    }

}
