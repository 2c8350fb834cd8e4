package com.quavatro.cyvozo.legacy;

import android.app.Application;
import android.content.Context;

import com.quavatro.cyvozo.base.ui.ApplicationHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.logger.config.LogConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;
import com.wellara.core.framework.ServiceLocator;

/**
 * The start-up steps of the older app code that the application runs itself: the log, the holders
 * that the older code reads the application from, and crash reporting.
 */
public final class LegacyComponent {

    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    private LegacyComponent() {
    }

    /** Opens the app's log under files/log; a second call leaves the first log as it is. */
    public static void initLog(Application application) {
        if (IKLog.getConfig() != null) {
            return;
        }
        boolean debug = ServiceLocator.getInstance().isDebug();
        LogConfig config = new LogConfig();
        config.namePrefix = "cyvozo";
        config.processName = Application.getProcessName() != null ? Application.getProcessName() : application.getPackageName();
        config.level = debug ? Log.LEVEL_DEBUG : Log.LEVEL_INFO;
        config.compress = debug;
        IKLog.init(application, config, null);
    }

    /** Hands the application to the older code that reads it from its own holder. */
    public static void preInit(Application application) {
        ApplicationHolder.init(application);
    }

    /** Starts crash reporting; called once the user need not confirm the privacy terms first. */
    public static void initBugly() {
        Context context = AppContext.getContext();
        CrashReport.initCrashReport(context, BUGLY_APP_ID, ServiceLocator.getInstance().isDebug());
        setBuglyUid();
    }

    /** Tags crash reports with the logged-in user. */
    public static void setBuglyUid() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (loginService != null) {
            CrashReport.setUserId(String.valueOf(loginService.getUid()));
        }
    }
}
