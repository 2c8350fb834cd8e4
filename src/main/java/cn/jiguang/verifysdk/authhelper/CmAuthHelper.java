/*
 * Starts a CM login without UI from the prelogin result cached under the current SIM identifier.
 * It then chains two carrier SDK calls, and the final result goes to handleLoginResult. A missing
 * cache entry sends 6005 and one that fails isValid sends 6006. getToken asks the carrier SDK for
 * a token and, when no listener is given, routes its result to onPreLoginResult.
 */
package cn.jiguang.verifysdk.authhelper;

import cn.jiguang.verifysdk.cmcc.CmTokenSdk;
import cn.jiguang.verifysdk.config.AuthCallback;
import cn.jiguang.verifysdk.config.AuthResponse;
import cn.jiguang.verifysdk.net.ContextUtil;
import cn.jiguang.verifysdk.net.Logger;

import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONObject;

public class CmAuthHelper extends BaseCmAuthHelper {

    @Override
    public void getPhoneInfo(String appId, String appKey, final AuthCallback callback) {
        Logger.debug("NoUICmAuthHelper", "start cm loginAuth");
        authHelper.SMSAuthOn(false);
        String cacheKey = ContextUtil.getSimIdentifier(appContext);
        AuthResponse cmResponse = cache.get(cacheKey);

        int resultCode;
        if (cmResponse == null) {
            resultCode = 6005;
        } else if (cache.isValid(cmResponse)) {
            // If the callback already finished, only the pending 2005 message is cancelled and no
            // carrier call is made.
            if (callback.alreadyDone) {
                callback.removeMessage(2005);
                return;
            }

            callback.session.markEnd();

            // A fresh response is put on the session because handleLoginResult reads and fills
            // callback.session.cmResponse. If it were missing, that method would send 6001.
            AuthResponse cmResp = new AuthResponse("CM");
            callback.operator = "CM";

            callback.session.cmResponse = cmResp;

            TokenListener tokenListener = new TokenListener() {

                @Override
                public void onGetTokenComplete(int sdkRequestCode, JSONObject result) {
                    // The outer result is not inspected: completing requestToken only triggers
                    // preLogin, and only preLogin's result is parsed.
                    TokenListener loginListener = new TokenListener() {
                        @Override
                        public void onGetTokenComplete(int requestCode, JSONObject result) {
                            Logger.debug("NoUICmAuthHelper", "cm login sdkRequestCode=" + requestCode
                                    + ", result=" + result);
                            handleLoginResult(result, callback);
                        }
                    };
                    CmTokenSdk.preLogin(appContext, loginListener);
                }
            };
            CmTokenSdk.requestToken(appContext, appId, appKey, tokenListener);
            return;
        } else {
            resultCode = 6006;
        }
        callback.sendMsg(resultCode);
    }

    @Override
    public void getToken(String appId, String appKey, AuthCallback callback, TokenListener listener, String secret) {
        if (listener == null) {
            listener = new TokenListener() {
                @Override
                public void onGetTokenComplete(int total, JSONObject args) {
                    onPreLoginResult(false, args, callback, secret);
                }
            };
        }
        CmTokenSdk.getToken(appContext, appId, appKey, listener);
    }

}
