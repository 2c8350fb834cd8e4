/*
 * Reports uncaught Java exceptions to a listener, then passes them on to the default handler that
 * was installed before. The singleton captures that earlier handler when it is constructed, so
 * getInstance must run before setDefaultUncaughtExceptionHandler installs this object. On a crash,
 * the report is built on a helper thread, and the crashing thread waits for it before forwarding.
 */
package com.quavatro.cyvozo.monitor.biz.crash;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.quavatro.cyvozo.monitor.api.ExceptionEventListener;
import com.quavatro.cyvozo.monitor.model.crash.CrashModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JavaCrashManager implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private static JavaCrashManager instance;

    private Application application;

    private ExceptionEventListener exceptionEventListener;

    private JavaCrashManager(Context context, ExceptionEventListener listener) {
        this.application = (Application) context.getApplicationContext();
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.exceptionEventListener = listener;
    }

    public void setDefaultUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Only the first call's context and listener are used. Later calls return the same instance
     * and ignore their arguments.
     */
    public static JavaCrashManager getInstance(Context context, ExceptionEventListener listener) {
        if (null == instance) {
            synchronized (JavaCrashManager.class) {
                if (null == instance) {
                    instance = new JavaCrashManager(context.getApplicationContext(), listener);
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        final Throwable finalException = ex;
        // The report is built on a separate thread, and the forwarding below waits for it to
        // finish, since that forwarding normally ends the process.
        Thread handleThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Any failure while reporting is swallowed, so the crash still reaches the earlier
                // handler.
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String date = format.format(new Date());
                    if (null != exceptionEventListener) {
                        CrashModel model = new CrashModel();
                        model.crashTime = date;
                        model.stackTrace = Log.getStackTraceString(finalException);
                        exceptionEventListener.onException(model);
                    }
                } catch (Throwable e) {
                }
            }
        });
        handleThread.start();
        try {
            handleThread.join();
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps the interruption visible to later code. The crash
            // is forwarded either way.
            Thread.currentThread().interrupt();
        }
        this.mDefaultHandler.uncaughtException(thread, ex);
    }
}
