/*
 * Wraps the CM carrier SDK's AuthnHelper in a lazily built singleton. Its subclass comes from a
 * factory that must be registered through setFactory before the first getInstance. preGetPhoneInfo
 * either answers from the per-SIM cache or starts a token request through the subclass's getToken.
 * onPreLoginResult parses the carrier result, caches successes and reports the outcome to the
 * AuthCallback as a message code. The callback's session holds the in-flight cmResponse that both
 * steps share, and clearSession empties the cache.
 */
package cn.jiguang.verifysdk.carrier;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.verifysdk.config.AuthCallback;
import cn.jiguang.verifysdk.config.AuthResponse;
import cn.jiguang.verifysdk.net.ContextUtil;
import cn.jiguang.verifysdk.net.Logger;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONObject;

public abstract class CmAuthHelper implements AuthHelperFactory {

    private static CmAuthHelper instance;
    private static CmAuthHelperFactory factory;
    public AuthnHelper authHelper;   //cmcc sdk 对象
    /**
     * Per-SIM cache of successful prelogin responses; entries expire by the TTL that CmCacheTtl
     * supplies.
     */
    public ResponseCache<AuthResponse> cache = new CmCacheTtl();
    /**
     * Shared application context, set only when getInstance is first given a non-null context;
     * otherwise it stays null.
     */
    public static Context appContext;

    /**
     * Double-checked lazy init. Any Throwable while building, including a factory that was never
     * set, is logged and makes this call return null. instance stays unset, so a later call
     * retries.
     */
    public static CmAuthHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CmAuthHelper.class) {
                if (instance == null) {
                    try {
                        if (context != null) {
                            appContext = context.getApplicationContext();
                        }
                        // The SDK helper is created from appContext, which is null if no context
                        // was ever supplied.
                        AuthnHelper authnHelper = AuthnHelper.getInstance(appContext);
                        CmAuthHelper cmHelper = factory.create(context);
                        cmHelper.authHelper = authnHelper;
                        instance = cmHelper;
                    } catch (Throwable e) {
                        Logger.warn("CmAuthHelper", "init cmcc sdk failed:" + e);
                        return null;
                    }
                }
            }
        }
        return instance;
    }

    public static void setFactory(CmAuthHelperFactory factory) {
        CmAuthHelper.factory = factory;
    }

    @Override
    public void clearSession() {
        // Empties the cache for every SIM, then calls the SDK's delScrip once the SDK helper has
        // been attached.
        cache.clear();
        if (authHelper != null) {
            authHelper.delScrip();
        }
    }

    public abstract void setAppId(String appId);

    public abstract void getToken(String appId, String appKey, AuthCallback callback, TokenListener tokenListener, String simIdentifier);

    public abstract void getPhoneInfo(String appId, String appKey, AuthCallback callback);

    /**
     * cmcc debug模式
     */
    public void setDebugMode(boolean debug) {
        // The flag is set through a static SDK call, but only after getInstance has attached the
        // SDK helper; before that this does nothing.
        if (authHelper != null) {
            AuthnHelper.setDebugMode(debug);
        }
    }


    public void preGetPhoneInfo(final boolean uiType, final String appkey, final String appSecret, final AuthCallback callback, final TokenListener preGetTokenListener) {
        Logger.debug("CmAuthHelper", "CM start preGetPhoneInfo");
        String simIdentifier = ContextUtil.getSimIdentifier(appContext);
        AuthResponse cmResp = cache.get(simIdentifier);
        // The cache is consulted only in the UI flow; with uiType false a new request is always
        // made. A hit needs an entry for this SIM that isValid still accepts, and it answers at
        // once with 7000.
        if (uiType && cmResp != null && cache.isValid(cmResp)) {
            callback.preLoginToken = cmResp.preLoginToken;
            callback.session.cmResponse = cmResp;
            callback.operator = "CM";
            callback.sendMsg(7000);
            return;
        }
        // A UI request that missed the cache calls the SDK's delScrip before requesting again.
        if (uiType) {
            authHelper.delScrip();
        }
        AuthResponse resp = new AuthResponse("CM");

        try {
            // The fresh response is placed on the session before validation, so both the 2006
            // error below and onPreLoginResult find it.
            callback.session.cmResponse = resp;
            if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(appSecret)) {
                resp.code = 2006;
                resp.message = "fetch config failed";
                callback.sendMsg(7001);
                return;
            }
            // The key and secret are passed as getToken's appId and appKey arguments, together
            // with the caller's token listener and this SIM identifier.
            getToken(appkey, appSecret, callback, preGetTokenListener, simIdentifier);
        } catch (Throwable e) {
            Logger.warn("CmAuthHelper", "cmcc getToken e:" + e);
            callback.sendMsg(7001);
        }
    }


    protected void onPreLoginResult(boolean uiType, JSONObject jsonObject, AuthCallback callback, String simIdentifier) {
        try {
            // Drops any pending 2005 message on every result, before checking whether the callback
            // already finished.
            callback.removeMessage(2005);
            Logger.verbose("CmAuthHelper", "cm prelogin get result: isUi:" + uiType + ", jsonObject:" + jsonObject + ", simIdentifier:" + simIdentifier);

            // Results that arrive after the callback has completed are only logged.
            if (callback.alreadyDone) {
                Logger.notice("CmAuthHelper", "alreadyDone sendMsg，cm prelogin get result: isUi:" + uiType + ", jsonObject:" + jsonObject + ", simIdentifier:" + simIdentifier);
                return;
            }
            AuthResponse cmResp = callback.session.cmResponse;
            if (cmResp == null) {
                Logger.notice("CmAuthHelper", "cm prelogin null == cmResp");
                callback.sendMsg(7001);
                return;
            }

            boolean success;
            if (jsonObject != null) {
                // UI and non-UI results are parsed by different AuthResponse methods into the same
                // session response.
                if (uiType) {
                    success = cmResp.parseCmUiResult(jsonObject);
                } else {
                    success = cmResp.parseCmResult(jsonObject);
                }

                if (success) {
                    callback.preLoginToken = cmResp.preLoginToken;
                    // Only successful responses are cached, keyed by the SIM identifier captured
                    // when the request started.
                    cache.put(simIdentifier, cmResp);
                    callback.operator = "CM";
                    callback.sendMsg(7000);
                    return;
                } else if (cmResp.code == 103119) {
                    callback.sendMsg(2017);
                    return;
                } else {
                    cmResp.message = "getPhoneInfo result failed";
                }
            } else {
                Logger.error("CmAuthHelper", "CM getPhoneInfo result error, result is " + jsonObject + " code = " + cmResp.code);
            }
            callback.sendMsg(7001);
        } catch (Throwable e) {
            Logger.logThrowable("CmAuthHelper", "CM getPhoneInfo result error." + e.getMessage(), e);
            callback.sendMsg(7001);
        }
    }

    /**
     * 获取网络类型
     *
     * @param context 上下文
     * @return 网络类型
     */
    public JSONObject getNetworkType(Context context) {
        // Returns null when the SDK helper was never attached or no context is given.
        if (authHelper != null && context != null) {
            return authHelper.getNetworkType(context.getApplicationContext());
        } else {
            return null;
        }
    }

    /**
     * Registered through setFactory. getInstance calls it on each initialisation attempt until one
     * succeeds.
     */
    public interface CmAuthHelperFactory {
        /**
         * cmcc 工厂对象创建
         */
        CmAuthHelper create(Context context);
    }
}
