/*
 * Sets up the Weibo SDK at app start and registers LoginHooks, and calls PerformanceTracker when
 * the login-after event arrives. afterAppCreate skips the Weibo install when ChannelConfig reports
 * isNeedConfirm, while reCreate always installs it.
 */
package com.quavatro.cyvozo.business.user;

import android.app.Application;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.component.InkeComponent;
import com.quavatro.cyvozo.mechanism.log.PerformanceTracker;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 第三方库初始化
 */
public class UserComponent implements InkeComponent {

    /**
     * Static, so the LoginHooks listeners are added once even if afterAppCreate runs again or on
     * another instance.
     */
    private static final AtomicBoolean hasInitialLoginHooks = new AtomicBoolean(false);


    @Override
    public void afterAppCreate(Application application) {
        ChannelConfig channelConfig =
                ServiceLocator.getInstance()
                        .getService(ChannelConfig.class);
        // This is true only when a ChannelConfig exists and isNeedConfirm returns true, so a
        // missing config still leads to the Weibo install.
        boolean isDonotNeedConfirm = channelConfig != null && channelConfig.isNeedConfirm();

        if (!isDonotNeedConfirm) {
            installWeiBo(application);
        }

        // compareAndSet lets exactly one caller win, even under concurrent calls.
        if (hasInitialLoginHooks.compareAndSet(false, true)) {
            LoginHooks.registerLoginCallbacks();
        }
    }

    @Override
    public void reCreate(Application application) {
        installWeiBo(application);
    }

    /**
     * 初始化新浪微博SDK
     */
    private void installWeiBo(Application application) {
        AuthInfo authInfo = new AuthInfo(application,
                "YOUR_WEIBO_APP_KEY",
                "http://www.app.example/ticker/invoke.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write,follow_app_official_microblog");
        WbSdk.install(AppContext.getApplication(), authInfo);
    }

    @Override
    public void onEvent(String event, Object... params) {
        if ("event_login_after".equals(event)) {
            PerformanceTracker.sendUserUnavailable();
        }
    }

}
