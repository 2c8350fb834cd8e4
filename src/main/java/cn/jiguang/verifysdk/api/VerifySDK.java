package cn.jiguang.verifysdk.api;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.authhelper.NoUiVerifySdk;
import cn.jiguang.verifysdk.carrier.CmAuthHelper;
import cn.jiguang.verifysdk.carrier.CtAuthHelper;
import cn.jiguang.verifysdk.carrier.CuAuthHelper;
import cn.jiguang.verifysdk.config.AuthCallback;
import cn.jiguang.verifysdk.config.CacheTtlConfig;
import cn.jiguang.verifysdk.config.ConfigManager;
import cn.jiguang.verifysdk.config.ManifestInfo;
import cn.jiguang.verifysdk.net.AndroidUtils;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.storage.ConfigPrefs;

/**
 * The SDK's flows: preLogin asks the SIM's carrier for a pre-login result (7000 on success),
 * loginAuth turns the cached pre-login result into a login token (6000). Both run off the calling
 * thread after the server config has been checked; the result reaches the listener on the main
 * thread, or 2005 when the timeout passes first. The page and lifecycle hooks belong to the
 * variant (only the no-UI one is built).
 */
public abstract class VerifySDK {
    public static final String TYPE_LOGIN = "logintoken_info";

    public final AtomicBoolean configInit = new AtomicBoolean(false);
    protected volatile String verifyType = TYPE_LOGIN;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private boolean started;

    public static VerifySDK getInstance() {
        return NoUiVerifySdk.getInstance();
    }

    public void runInExecutor(FutureTask<?> task) {
        executor.execute(task);
    }

    /** Sets up storage, JCore and the no-UI carrier helpers, once. */
    private synchronized void ensureStarted(Context context) {
        if (started) {
            return;
        }
        Context app = context.getApplicationContext();
        ConfigPrefs.init(app);
        JCoreInterface.init(app);
        CmAuthHelper.setFactory(c -> new cn.jiguang.verifysdk.authhelper.CmAuthHelper());
        CtAuthHelper.setFactory(c -> new cn.jiguang.verifysdk.authhelper.CtAuthHelper());
        CuAuthHelper.setFactory(c -> new cn.jiguang.verifysdk.authhelper.CuAuthHelper(c));
        started = true;
    }

    /** Runs the checks every flow needs; false when the request has already been ended. */
    private boolean prepare(Context context, AuthCallback callback, ListenerWrapper wrapper) {
        if (!checkManifest(wrapper, new ManifestInfo(context))) {
            callback.sendMsg(2001);
            return false;
        }
        return ConfigManager.getInstance().checkServerConfig(!configInit.get(), verifyType, callback);
    }

    public void preLogin(Context context, int timeout, PreLoginListener listener) {
        ensureStarted(context);
        ListenerWrapper wrapper = new ListenerWrapper(listener);
        AuthCallback callback = new AuthCallback(context, wrapper, timeout);
        runInExecutor(new FutureTask<Void>(() -> {
            if (!prepare(context, callback, wrapper)) {
                return null;
            }
            CacheTtlConfig config = callback.cacheConfig;
            String operator = AndroidUtils.getOperatorType(context);
            Logger.info("VerifySDK", "preLogin operator=" + operator);
            if ("CM".equals(operator) && CmAuthHelper.getInstance(context) != null) {
                CmAuthHelper.getInstance(context).preGetPhoneInfo(false, config.getAppId("CM"), config.getAppKey("CM"), callback, null);
            } else if ("CT".equals(operator) && CtAuthHelper.getInstance(context) != null) {
                CtAuthHelper.getInstance(context).preGetPhoneInfo(context, config.getAppId("CT"), config.getAppKey("CT"), callback, null);
            } else if ("CU".equals(operator) && CuAuthHelper.getInstance(context) != null) {
                CuAuthHelper.getInstance(context).preGetPhoneInfo(config.getAppId("CU"), config.getAppKey("CU"), callback, null);
            } else {
                callback.message = "unsupported operator " + operator;
                callback.sendMsg(7001);
            }
            return null;
        }));
    }

    public void loginAuth(Context context, int timeout, VerifyListener listener) {
        ensureStarted(context);
        ListenerWrapper wrapper = new ListenerWrapper(listener);
        AuthCallback callback = new AuthCallback(context, wrapper, timeout);
        runInExecutor(new FutureTask<Void>(() -> {
            if (!prepare(context, callback, wrapper) || !isNeedCallLogin(callback)) {
                return null;
            }
            CacheTtlConfig config = callback.cacheConfig;
            String operator = AndroidUtils.getOperatorType(context);
            Logger.info("VerifySDK", "loginAuth operator=" + operator);
            if ("CM".equals(operator) && CmAuthHelper.getInstance(context) != null) {
                CmAuthHelper.getInstance(context).getPhoneInfo(config.getAppId("CM"), config.getAppKey("CM"), callback);
            } else if ("CT".equals(operator) && CtAuthHelper.getInstance(context) != null) {
                CtAuthHelper.getInstance(context).getPhoneInfo(context, config.getAppId("CT"), config.getAppKey("CT"), callback);
            } else if ("CU".equals(operator) && CuAuthHelper.getInstance(context) != null) {
                CuAuthHelper.getInstance(context).getPhoneInfo(config.getAppId("CU"), config.getAppKey("CU"), callback);
            } else {
                callback.message = "unsupported operator " + operator;
                callback.sendMsg(6001);
            }
            return null;
        }));
    }

    /** Drops every carrier's cached pre-login result, so the next preLogin asks the carrier. */
    public void clearPreLoginCache(Context context) {
        ensureStarted(context);
        if (CmAuthHelper.getInstance(context) != null) {
            CmAuthHelper.getInstance(context).clearSession();
        }
        if (CtAuthHelper.getInstance(context) != null) {
            CtAuthHelper.getInstance(context).clearSession();
        }
        if (CuAuthHelper.getInstance(context) != null) {
            CuAuthHelper.getInstance(context).clearSession();
        }
    }

    public abstract void getToken(Context context, int timeout, ListenerWrapper wrapper);

    protected abstract boolean isLoginActivityStarted();

    public abstract boolean checkManifest(ListenerWrapper wrapper, ManifestInfo manifestInfo);

    protected abstract boolean isNeedCallLogin(AuthCallback callback);

    protected abstract void setAuthPageEventListener(AuthPageEventListener listener);

    protected abstract void clearAuthPageEventListener(boolean releaseUIConfig);

    public abstract void releaseUIConfig(long waitDismiss);

    public abstract void dismissLoginAuthActivity(boolean isClose, RequestCallback<String> uiCallBack);

    public abstract void registerLifeCircleCallback(Context context);
}
