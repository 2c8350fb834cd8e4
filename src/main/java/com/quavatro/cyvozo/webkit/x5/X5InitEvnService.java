package com.quavatro.cyvozo.webkit.x5;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.quavatro.cyvozo.logger.IKLog;

/**
 * Gets the X5 web core's environment ready ahead of the first page, from the application or from
 * an activity, once per process. OPPO's Android 5.1.1 (API 22) is left out.
 */
public final class X5InitEvnService {

    private static volatile boolean started;

    private X5InitEvnService() {
    }

    public static boolean isSupported() {
        return !("OPPO".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    public static void startService(Application application) {
        init(application);
    }

    public static synchronized void init(Context context) {
        if (started || context == null || !isSupported()) {
            return;
        }
        started = true;
        new X5Initializer().init((Application) context.getApplicationContext());
        IKLog.info("X5InitEvnService: web core environment ready");
    }
}
