/*
 * An app component that registers InkeCommandService lazily, through a Providers.of constructor
 * reference. On every activity resume it calls InkeCommandHandler.showInkeCommand2, unless the
 * activity class carries CommandAnnotation. onAppBackground sets isBack and drops pending posts.
 * On API above 28, the first resume after that posts the call 200 ms later on the main looper
 * instead of making it directly.
 */
package com.quavatro.cyvozo;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.core.provider.Providers;
import com.quavatro.inke.base.track.lifecycle.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.inkecommand.InkeCommandHandler;
import com.quavatro.cyvozo.inkecommand.api.CommandAnnotation;
import com.quavatro.cyvozo.inkecommand.api.InkeCommandService;
import com.quavatro.cyvozo.inkecommand.impl.InkeCommandServiceImpl;
import com.quavatro.cyvozo.logger.IKLog;

public class InkeCommandComponent implements AppComponent {

    /**
     * A main-looper handler, so the delayed call runs on the UI thread and all pending calls can
     * be removed at once in onAppBackground.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the app goes to the background and cleared only by a resume that takes the delayed
     * path; on API 28 and below it is never cleared.
     */
    private boolean isBack;

    @Override
    public void beforeAppCreate(Application application) {
        ServiceLocator.getInstance().register(
                InkeCommandService.class,
                Providers.of(InkeCommandServiceImpl::new)
        );
    }

    @Override
    public void afterAppCreate(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);

                // Activities whose class carries the annotation opt out; in debug builds this only
                // writes a verbose log line.
                boolean isAnnotation = activity.getClass().isAnnotationPresent(CommandAnnotation.class);
                if (isAnnotation) {
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("Page: %s 不支持映口令", activity.getClass().getSimpleName());
                    }
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && isBack) {
                        isBack = false;
                        // Only this one resume uses the delay, because isBack is cleared first;
                        // later resumes call the handler directly.
                        mHandler.postDelayed(() -> showCommand(activity), 200);
                    } else {
                        /**
                         * 检查映口令状态
                         */
                        InkeCommandHandler.showInkeCommand2(activity, "", "");
                    }

                }
            }

            private static void showCommand(Activity activity) {
                InkeCommandHandler.showInkeCommand2(activity, "", "");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
            }
        });
    }

    @Override
    public void onAppBackground() {
        isBack = true;
        // Passing null removes every callback and message on this handler, so a delayed show from
        // an earlier resume does not fire while the app is in the background.
        mHandler.removeCallbacksAndMessages(null);
    }
}
