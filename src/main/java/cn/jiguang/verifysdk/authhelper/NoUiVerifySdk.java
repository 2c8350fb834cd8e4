/*
 * Provides a VerifySDK variant that never shows the authorization UI: its page, listener and
 * lifecycle hooks do nothing, the manifest check always passes, and the login activity is reported
 * as not started. The only real logic decides, from the cached remote configuration, whether a
 * login may proceed. One lazily created instance is shared through getInstance.
 */
package cn.jiguang.verifysdk.authhelper;

import android.content.Context;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.ListenerWrapper;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifySDK;
import cn.jiguang.verifysdk.config.AuthCallback;
import cn.jiguang.verifysdk.config.CacheTtlConfig;
import cn.jiguang.verifysdk.config.ConfigManager;
import cn.jiguang.verifysdk.config.ManifestInfo;

public class NoUiVerifySdk extends VerifySDK {

    private volatile static NoUiVerifySdk instance;

    private NoUiVerifySdk() {
    }

    public static NoUiVerifySdk getInstance() {
        // Double-checked locking, where the volatile field makes the constructed instance visible
        // to other threads.
        if (instance == null) {
            synchronized (NoUiVerifySdk.class) {
                if (instance == null) {
                    instance = new NoUiVerifySdk();
                }
            }
        }

        return instance;
    }

    /**
     * Empty: this overload neither fetches a token nor calls the wrapper.
     */
    @Override
    public void getToken(Context context, int timeout, ListenerWrapper wrapper) {

    }

    @Override
    protected boolean isLoginActivityStarted() {
        // 由于此类不会拉起授权、隐私协议等页面，直接返回false
        return false;
    }

    @Override
    public boolean checkManifest(ListenerWrapper wrapper, ManifestInfo manifestInfo) {
        return true;
    }

    @Override
    protected boolean isNeedCallLogin(AuthCallback callback) {
        CacheTtlConfig config =  ConfigManager.getInstance().getConfig();
        int resultCode;
        // Login proceeds only when a config is loaded, hasType is false for the inherited
        // verifyType, and the config supports logintoken_info. A config without that support sends
        // 4033 with a message. A missing config, or one whose hasType is true, sends 6005.
        if (config != null && !config.hasType(verifyType)) {
            callback.cacheConfig = config;
            if (callback.cacheConfig.supportsType("logintoken_info")) {
                return true;
            }
            callback.message = "appkey is not support login";
            resultCode = 4033;
        } else {
            resultCode = 6005;
        }
        callback.sendMsg(resultCode);
        return false;
    }

    @Override
    protected void setAuthPageEventListener(AuthPageEventListener listener) {
    }

    @Override
    protected void clearAuthPageEventListener(boolean releaseUIConfig) {
    }

    @Override
    public void releaseUIConfig(long waitDismiss) {
    }

    @Override
    public void dismissLoginAuthActivity(boolean isClose, RequestCallback<String> uiCallBack) {
    }

    @Override
    public void registerLifeCircleCallback(Context context) {
    }
}
