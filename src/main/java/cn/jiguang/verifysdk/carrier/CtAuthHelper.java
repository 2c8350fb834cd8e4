/*
 * Wraps the CT carrier SDK's CtAuth in a lazily built singleton whose subclass comes from the
 * factory set through setFactory. preGetPhoneInfo answers from the per-SIM cache when an unexpired
 * response exists. Otherwise it initialises CtAuth with the given credentials and a logging
 * bridge, then requests a prelogin. The default listener parses the result into the session's
 * ctResponse, caches successes and maps failures to message codes on the AuthCallback.
 */
package cn.jiguang.verifysdk.carrier;

import android.content.Context;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.com.chinatelecom.account.api.TraceLogger;
import cn.jiguang.verifysdk.config.AuthCallback;
import cn.jiguang.verifysdk.config.AuthResponse;
import cn.jiguang.verifysdk.net.ContextUtil;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.setting.SdkSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class CtAuthHelper implements AuthHelperFactory {
    private static CtAuthHelper instance;
    private static CtAuthHelperFactory factory;
    private CtAuth ctAuth; //电信sdk初始化对象
    public ResponseCache<AuthResponse> cache = new CtCacheTtl();
    public SdkSettings config;
    /**
     * Prelogin failure codes that the default listener reports as 2017 instead of 7001.
     */
    public static final List<Integer> errorCodes = new ArrayList<Integer>() {{
        add(-6);
        add(-20005);
        add(-20006);
    }};
    public Context appContext;


    /**
     * A failed initialisation is logged and leaves instance null, so null is returned and a later
     * call retries.
     */
    public static CtAuthHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CtAuthHelper.class) {
                if (instance == null) {
                    try {
                        SdkSettings settings = SdkSettings.getInstance();
                        CtAuth ctAuth = CtAuth.getInstance();
                        CtAuthHelper ctHelper = factory.create(context);
                        ctHelper.config = settings;
                        ctHelper.ctAuth = ctAuth;
                        instance = ctHelper;
                        // appContext stays null when the first successful call receives a null
                        // context.
                        if (context != null) {
                            ctHelper.appContext = context.getApplicationContext();
                        }
                    } catch (Throwable e) {
                        Logger.warn("CtAuthHelper", "init ctcc sdk failed:" + e);
                    }
                }
            }
        }
        return instance;
    }

    public static void setFactory(CtAuthHelperFactory factory) {
        CtAuthHelper.factory = factory;
    }

    @Override
    public  void clearSession(){
        // Empties the per-SIM cache for every SIM; no CT SDK call is made.
        cache.clear();
    }


    public abstract void setAppId(String appId);

    public abstract void getPhoneInfo(Context context, String appId, String appKey, AuthCallback callback);

    public void preGetPhoneInfo(final Context context, final String appId, final String appKey, final AuthCallback callback, final ResultListener preListener) {
        Logger.debug("CtAuthHelper", "CT start preGetPhoneInfo");
        // The SIM identifier comes from the context argument, not appContext. It keys both the
        // cache lookup and the later cache write.
        String simIdentifier = ContextUtil.getSimIdentifier(context);
        AuthResponse resp = cache.get(simIdentifier);
        // Unlike CM, the cache is used without any UI-mode condition.
        if (resp != null && cache.isValid(resp)) {
            callback.preLoginToken = resp.preLoginToken;
            callback.session.ctResponse = resp;
            callback.operator = "CT";
            callback.sendMsg(7000);
            return;
        }

        // A fresh response replaces the session's ctResponse before the request, and the listener
        // fills this object.
        callback.session.ctResponse = new AuthResponse("CT");
        // CtAuth is initialised on every cache miss with the given credentials, and its log output
        // is forwarded to Logger.
        ctAuth.init(context, appId, appKey, new TraceLogger() {
            @Override
            public void debug(String tag, String msg) {
                Logger.debug(tag, msg);
            }

            @Override
            public void info(String tag, String msg) {
                Logger.info(tag, msg);
            }

            @Override
            public void warn(String tag, String msg, Throwable throwable) {
                Logger.warn(tag, msg + " throwable = " + throwable.getMessage());
            }
        });
        // Fixed request settings handed to the SDK's prelogin call.
        CtSetting ctSetting = new CtSetting(10000, 10000, 20000);
        ResultListener listener = preListener;
        // A caller-supplied listener replaces all the handling below, including caching and
        // message dispatch.
        if (preListener == null) {
            listener = new ResultListener() {
                @Override
                public void onResult(String result) {
                    try {
                        // The pending 2005 message is dropped on every result, even one that is
                        // then ignored because the callback already finished.
                        callback.removeMessage(2005);
                        Logger.verbose("CtAuthHelper", "ct prelogin get result:" + result);
                        if (callback.alreadyDone) {
                            Logger.notice("CtAuthHelper", "alreadyDone sendMsg，ct prelogin get result:" + result);
                            return;
                        }
                        // A result that is not valid JSON throws, and the catch reports 7001.
                        JSONObject resultJson = new JSONObject(result);
                        AuthResponse resp = callback.session.ctResponse;
                        if (resp == null) {
                            Logger.notice("CtAuthHelper", "ct prelogin null == ctResp");
                            callback.sendMsg(7001);
                            return;
                        }

                        if (resp.parseCtResult(resultJson)) {
                            cache.put(simIdentifier, resp);
                            callback.preLoginToken = resp.preLoginToken;
                            // The operator is copied from the parsed response instead of being
                            // fixed to CT.
                            callback.operator = resp.operator;
                            callback.sendMsg(7000);
                        } else if (errorCodes.contains(resp.code)) {
                            callback.sendMsg(2017);
                        } else if (resp.code == 30901) {
                            clearSession();
                            callback.sendMsg(6006);
                        } else {
                            callback.sendMsg(7001);
                        }
                    } catch (Throwable e) {
                        Logger.warn("CtAuthHelper", "ct prelogin e: " + e);
                        callback.sendMsg(7001);
                    }
                }
            };
        }
        ctAuth.requestPreLogin(ctSetting, listener);
    }

    public interface CtAuthHelperFactory {
        CtAuthHelper create(Context context);
    }
}
