/*
 * Application class that sets up the app context, the service locator and native library loading
 * at process start. attachBaseContext registers the context and initializes ServiceLocator only in
 * the main process. onCreate runs log and SoLoader setup on an IO thread while the main thread
 * does crash-reporting setup. A two-count latch joins both threads, and any failed setup is
 * retried on the main thread so that its error surfaces there. In the main process, startup then
 * checks login and posts permission and login events; every process finally asks ChannelConfig to
 * confirm privacy.
 */
package com.quavatro.phonevr;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atomcomponent.api.AtomService;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.base.utils.rx.RxInitializer;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.legacy.LegacyComponent;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionConfig;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.concurrent.CountDownLatch;

public class InKeApplication extends Application implements ReactApplication {

    @Override
    public ReactNativeHost getReactNativeHost() {
        // No ReactNativeHost is provided, so callers get null.
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Any Exception from RxInitializer.init is swallowed so that startup continues.
        try {
            RxInitializer.init();
        } catch (Exception ignored) {
        }
        AppContext.setContext(this);
        AppContext.setApplication(this);
        // ServiceLocator.init runs only in the main process; other processes skip this step.
        if (ServiceLocator.getInstance().isMainProcess(base)) {
            ServiceLocator.getInstance().init(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        AppContext.setApplication(this);
        // A count of 2 means one countDown from the IO task and one from the main thread, and each
        // side waits until both have counted down. throwables keeps initLog's failure in slot 0
        // and SoLoader's failure in slot 1.
        CountDownLatch countDownLatch = new CountDownLatch(2);//有几个多线程并发，这里就写几
        Throwable[] throwables = new Throwable[2];
        InKeApplication application = this;
        // The IO task records failures instead of throwing, because isRethrow is false. It then
        // waits for the main thread before running preInit, so preInit never starts before the
        // crash-reporting step, but it can overlap the rest of onCreate.
        RxExecutors.Io.execute(() -> {
            application.init(application, false, throwables);
            countDownLatch.countDown();
            if (countDownLatch.getCount() > 0) {
                try {
                    countDownLatch.await();        //等待countDown()倒数至0
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (ServiceLocator.getInstance().isMainProcess(application)) {
                LegacyComponent.preInit(application);
            }
        });

        // initBugly runs only in the main process, and only when a ChannelConfig exists and
        // reports that no confirmation is needed.
        if (ServiceLocator.getInstance().isMainProcess(this)) {
            ChannelConfig service = ServiceLocator.getInstance().getService(ChannelConfig.class);
            if (service != null && !service.isNeedConfirm()) {
                LegacyComponent.initBugly();
            }
        }
        // Counting down and then waiting means the code below runs only after the IO task's init
        // has finished and recorded its errors.
        countDownLatch.countDown();        //完成一次就减一
        if (countDownLatch.getCount() > 0) {
            try {
                countDownLatch.await();        //等待countDown()倒数至0
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // If either step failed, both steps run again on this thread with isRethrow true, even the
        // one that succeeded, so a repeat failure stops startup instead of staying hidden.
        if (throwables[0] != null || throwables[1] != null) {
            init(this, true, throwables);
        }

        if (ServiceLocator.getInstance().isMainProcess(this)) {
            tryLogin();

            dispatchPermissionState();
            dispatchLoginStatusChanged();
        }

        IKLog.info("zb123456", "application create");
        // Unlike the block above, this call is not limited to the main process.
        ChannelConfig service = ServiceLocator.getInstance().getService(ChannelConfig.class);
        if (service != null) {
            service.confirmPrivacy(AppContext.getApplication());
        }
    }

    /**
     * Posts the event only when every permission is already held at startup; otherwise nothing is
     * posted.
     */
    private void dispatchPermissionState() {
        if (PermissionConfig.hasAllPermissions()) {
            ServiceLocator.getInstance().postEvent("event_start_permission_granted");
        }
    }

    private void tryLogin() {
        // 尝试登录
        RxExecutors.Io.execute(() -> {
            if (ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
                updateAtomInfo();
                updateUserInfo();
            }
        });
    }

    private void updateAtomInfo() {
        // These defaults apply when no login result is stored: uid 0 is sent as "0" with an empty
        // session. A stored uid of 123 would be sent as "123" together with its session.
        int uid = 0;
        String session = "";
        LoginResultModel loginResult = ServiceLocator.getInstance().getService(LoginService.class).getLoginResult();
        if (loginResult != null) {
            uid = loginResult.uid;
            session = loginResult.session;
        }
        ServiceLocator.getInstance().getService(AtomService.class).setParam(String.valueOf(uid), session);
    }

    private void updateUserInfo() {
        // Requests the user for the uid that LoginService reports; the return value is not used
        // here.
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        ServiceLocator.getInstance().getService(UserInfoService.class).getUser(userId);
    }

    private void dispatchLoginStatusChanged() {
        // Maps each login lifecycle callback to a ServiceLocator event of matching name.
        ServiceLocator.getInstance().getService(LoginService.class).addLoginListener(new LoginListener2() {
            @Override
            public void afterLogin() {
                ServiceLocator.getInstance().postEvent("event_login_after");
            }

            @Override
            public void beforeLogout() {
                ServiceLocator.getInstance().postEvent("event_logout_before");
            }

            @Override
            public void afterLogout() {
                ServiceLocator.getInstance().postEvent("event_logout_after");
            }
        });
    }

    /**
     * Runs initLog in the main process only, then SoLoader.init, and guards each step separately.
     * With isRethrow false, a failure goes into errors[0] or errors[1]. With isRethrow true, a
     * failure throws the earlier recorded error wrapped in RuntimeException if one exists, and
     * otherwise the new error. Example: the first pass stores e1 from initLog, and on the retry
     * initLog throws e2, so RuntimeException(e1) is thrown. If the retry succeeds, nothing is
     * thrown for that step.
     */
    private void init(Context base, boolean isRethrow, Throwable[] errors) {
        if (ServiceLocator.getInstance().isMainProcess(base)) {
            try {
                LegacyComponent.initLog(this);
            } catch (Throwable e) {
                if (isRethrow) {
                    if (errors[0] != null) {
                        throw new RuntimeException(errors[0]);
                    } else {
                        throw e;
                    }
                }
                errors[0] = e;
            }
        }
        try {
            SoLoader.init(this, false);
        } catch (Throwable e) {
            if (isRethrow) {
                if (errors[1] != null) {
                    throw new RuntimeException(errors[1]);
                } else {
                    throw e;
                }
            }
            errors[1] = e;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Announces exit through a local broadcast within this process.
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(new Intent("com.quavatro.cyvozo.exit"));
    }
}
