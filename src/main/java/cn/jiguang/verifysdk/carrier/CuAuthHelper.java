/*
 * Wraps the CU carrier SDK's UniAuthHelper in a lazily built singleton whose subclass comes from
 * the factory set through setFactory. The SDK is initialised with timeouts when the singleton is
 * created. preGetPhoneInfo returns a valid cached response for the current SIM or asks the SDK for
 * the login phone. The default listener parses the reply into the session's cuResponse, records
 * the phone number and caches successes. Failures are sorted by the text of the response message
 * into 2017, 6006 or 7001.
 */
package cn.jiguang.verifysdk.carrier;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.verifysdk.config.AuthCallback;
import cn.jiguang.verifysdk.config.AuthResponse;
import cn.jiguang.verifysdk.net.ContextUtil;
import cn.jiguang.verifysdk.net.Logger;

import com.unicom.xiaowo.login.ResultListener;
import com.unicom.xiaowo.login.TraceLogger;
import com.unicom.xiaowo.login.UniAuthHelper;

import org.json.JSONObject;

public abstract class CuAuthHelper implements AuthHelperFactory {

    private static CuAuthHelper instance;
    private static CuAuthHelperFactory factory;
    public UniAuthHelper authHelper;
    public final Object lock = new Object();
    public ResponseCache<AuthResponse> cache = new CuCacheTtl();
    /**
     * Phone number from the latest success handled by the default listener; failures and
     * clearSession leave it unchanged.
     */
    public String phoneNumber;
    public Context appContext;

    /**
     * Keeps only the application context. A null context leaves appContext null, and that null is
     * what preGetPhoneInfo passes to the SIM lookup.
     */
    public CuAuthHelper(Context context) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
    }

    /**
     * Any Throwable from the SDK lookup, the factory or init is logged and leaves instance null.
     * Null is then returned, and the next call retries.
     */
    public static CuAuthHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CuAuthHelper.class) {
                if (instance == null) {
                    try {
                        UniAuthHelper authHelper = UniAuthHelper.getInstance(context);

                        CuAuthHelper cuHelper = factory.create(context);
                        cuHelper.authHelper = authHelper;
                        // A base timeout of 20000 becomes the values 20000, 20000 and 40000 inside
                        // initHelper.
                        CuAuthHelper.initHelper(authHelper, 20000);
                        instance = cuHelper;
                    } catch (Throwable e) {
                        Logger.warn("CuAuthHelper", "init cucc sdk failed:" + e);
                    }
                }
            }
        }
        return instance;
    }

    public static void setFactory(CuAuthHelperFactory factory) {
        CuAuthHelper.factory = factory;
    }

    /**
     * The third value is always twice the first two; for example, timeout 20000 gives 20000,
     * 20000, 40000. Every SDK log level is forwarded to Logger at debug level.
     */
    public static void initHelper(UniAuthHelper authHelper, int timeout) {
        authHelper.init(timeout, timeout, timeout * 2, new TraceLogger() {
            @Override
            public void debug(String s, String s1) {
                Logger.debug("CuAuthHelper", "[CuTraceLogger] debug . s = " + s + " s1 = " + s1);
            }

            @Override
            public void error(String s, String s1, Throwable throwable) {
                Logger.debug("CuAuthHelper", "[CuTraceLogger] error . s = " + s + " s1 = " + s1 + " throwable ." + throwable.getMessage());
                throwable.printStackTrace();
            }

            @Override
            public void info(String s, String s1) {
                Logger.debug("CuAuthHelper", "[CuTraceLogger] info . s = " + s + " s1 = " + s1);
            }

            @Override
            public void verbose(String s, String s1) {
                Logger.debug("CuAuthHelper", "[CuTraceLogger] verbose . s = " + s + " s1 = " + s1);
            }

            @Override
            public void warn(String s, String s1, Throwable throwable) {
                Logger.debug("CuAuthHelper", "[CuTraceLogger] warn . s = " + s + " s1 = " + s1 + " throwable ." + throwable.getMessage());
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void clearSession() {
        // Only the per-SIM cache is emptied; phoneNumber and the SDK keep their state.
        cache.clear();
    }

    public abstract void setAppId(String appId);

    public abstract void getPhoneInfo(String appId, String appKey, AuthCallback callback);

    public void preGetPhoneInfo(final String appId, final String appKey, final AuthCallback callback, final ResultListener preTokenListener) {
        Logger.debug("CuAuthHelper", "CU start preGetPhoneInfo");
        String simIdentifier = ContextUtil.getSimIdentifier(appContext);
        AuthResponse resp = cache.get(simIdentifier);
        // As with CT, the cache answers whenever an unexpired entry exists for this SIM.
        if (resp != null && cache.isValid(resp)) {
            callback.preLoginToken = resp.preLoginToken;
            callback.session.cuResponse = resp;
            callback.operator = "CU";
            callback.sendMsg(7000);
            return;
        }
        // The session gets a fresh response before validation, so the 2006 code and message are
        // set on it.
        callback.session.cuResponse = new AuthResponse("CU");

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            callback.session.cuResponse.code = 2006;
            callback.session.cuResponse.message = "fetch config failed";
            // Missing credentials are reported as 6001 here, where the CM helper uses 7001.
            callback.sendMsg(6001);
            return;
        }


        ResultListener listener = preTokenListener;
        // A caller-supplied listener is used as it is, and none of the handling below runs.
        if (preTokenListener == null) {
            listener = new ResultListener() {
                @Override
                public void onResult(String result) {
                    try {
                        // The pending 2005 message is removed for every result, before the
                        // alreadyDone check.
                        callback.removeMessage(2005);

                        Logger.verbose("CuAuthHelper", "cu preGetPhoneInfo=" + result);
                        if (callback.alreadyDone) {

                            Logger.notice("CuAuthHelper", "alreadyDone sendMsg，cu preGetPhoneInfo=" + result);

                            return;
                        }
                        JSONObject e = new JSONObject(result);
                        AuthResponse resp = callback.session.cuResponse;
                        if (resp == null) {
                            Logger.notice("CuAuthHelper", "cu preGetPhoneInfo null == cuResp");
                            callback.sendMsg(7001);
                            return;
                        }
                        if (resp.parseCuResult(e)) {
                            // A success also stores the parsed phone number on this helper before
                            // caching and reporting 7000.
                            phoneNumber = resp.phoneNumber;
                            callback.preLoginToken = resp.preLoginToken;
                            cache.put(simIdentifier, resp);
                            callback.operator = "CU";
                            callback.sendMsg(7000);
                        } else if (resp.message != null) {
                            callback.errorMessage = resp.message;
                            if (resp.message.contains("验签失败") || resp.message.contains("应用无效")) {
                                callback.sendMsg(2017);
                            } else if (resp.message.contains("免费登陆失败,无法自动获取登陆凭据")) {
                                clearSession();
                                callback.sendMsg(6006);
                            } else {
                                callback.sendMsg(7001);
                            }
                        } else {
                            // A failure with no message goes straight to 7001.
                            callback.sendMsg(7001);
                        }
                    } catch (Throwable e) {
                        Logger.warn("CuAuthHelper", "cucc getAccesscode e: " + e);
                        callback.sendMsg(7001);
                    }
                }
            };
        }
        authHelper.getLoginPhone(appId, appKey, listener);
    }


    public interface CuAuthHelperFactory {
        /**
         * cucc 工厂对象创建
         */
        CuAuthHelper create(Context context);
    }
}
