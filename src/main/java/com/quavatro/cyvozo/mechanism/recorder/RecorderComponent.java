/*
 * Hooks into app startup to subscribe the push log manager and write device and app facts to the
 * log. From then on, it logs every activity lifecycle step and dumps runtime and user state on a
 * fixed schedule. afterAppCreate does all of this once, and the registered callbacks and periodic
 * task keep logging for the rest of the process.
 */
package com.quavatro.cyvozo.mechanism.recorder;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.inke.base.track.lifecycle.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;

public class RecorderComponent implements AppComponent {
    @Override
    public void afterAppCreate(Application application) {
        // The push dispatcher posts its log-upload pushes on the event bus; the manager handles them.
        PushLogManager.getInstance().register();
        // The version code and name are fixed strings rather than values read from the package.
        IKLog.info("--------APP START----------");
        IKLog.info("(BASE_INFO) APP VERSION CODE: 1");
        IKLog.info("(BASE_INFO) APP VERSION NAME: 1.0");
        IKLog.info("(BASE_INFO) APP ENV : " + ServiceLocator.getInstance().getService(ChannelConfig.class).getSavedEnv());

        // Device facts come straight from android.os.Build and the runtime, so they are logged
        // once per process start.
        IKLog.info("(BASE_INFO) Processor count: " + Runtime.getRuntime().availableProcessors());
        IKLog.info("(BASE_INFO) Device Brand: " + android.os.Build.BRAND);
        IKLog.info("(BASE_INFO) Device Sdk Version: " + android.os.Build.VERSION.SDK_INT);
        IKLog.info("(BASE_INFO) Device Display: " + android.os.Build.DISPLAY);
        IKLog.info("(BASE_INFO) Device Manufacture: " + android.os.Build.MANUFACTURER);
        IKLog.info("(BASE_INFO) Device Model: " + android.os.Build.MODEL);
        IKLog.info("(BASE_INFO) Device Serial: " + android.os.Build.SERIAL);
        // SUPPORTED_ABIS exists only from Lollipop onward, so older devices skip this line.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            IKLog.info("(BASE_INFO) Device Supported ABI: " + Arrays.toString(android.os.Build.SUPPORTED_ABIS));
        }
        // Each callback calls the adapter's method first and then logs the activity's toString,
        // which gives a per-activity trail of lifecycle order.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                super.onActivityCreated(activity, bundle);
                IKLog.info("(BASE_INFO) Activity Create: " + activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                IKLog.info("(BASE_INFO) Activity Start: " + activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                IKLog.info("(BASE_INFO) Activity Resume: " + activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                IKLog.info("(BASE_INFO) Activity Pause: " + activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                IKLog.info("(BASE_INFO) Activity Stop: " + activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                super.onActivitySaveInstanceState(activity, bundle);
                IKLog.info("(BASE_INFO) Activity onSaveInstance: " + activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                IKLog.info("(BASE_INFO) Activity Destroy: " + activity);
            }
        });
        // The dump first runs 10 seconds after startup and then every 30 seconds on the IO
        // scheduler, off the main thread.
        RxExecutors.Io.schedulePeriodically(new Action0() {
            @Override
            public void call() {
                IKLog.info("--------DUMP RUNTIME INFO---------");
                IKLog.info("(RUNTIME) thread active count: " + Thread.activeCount());
                IKLog.info("(RUNTIME) free memory: " + Runtime.getRuntime().freeMemory());
                IKLog.info("(RUNTIME) max memory: " + Runtime.getRuntime().maxMemory());
                IKLog.info("(RUNTIME) total memory: " + Runtime.getRuntime().totalMemory());
                // Network queries are wrapped so that a failure only prints a stack trace and the
                // login lines below still run.
                try {
                    IKLog.info("(RUNTIME) network isConnected: " + Networks.isNetworkAvailable());
                    IKLog.info("(RUNTIME) network isAvailable: " + Networks.isNetworkAvailable());
                    IKLog.info("(RUNTIME) network isRoaming: " + Networks.isRoaming());
                    IKLog.info("(RUNTIME) network type: " + Networks.getNetworkType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The login state and uid are read fresh on each run, so the log follows logins
                // and logouts.
                LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                IKLog.info("(RUNTIME) user isLogin: " + loginService.isLogin());
                IKLog.info("(RUNTIME) user uid: " + loginService.getUid());
            }
        }, 10, 30, TimeUnit.SECONDS);
    }
}
