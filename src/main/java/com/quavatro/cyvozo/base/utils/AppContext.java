/*
 * Holds process-wide Context and Application references in static volatile fields and exposes
 * shortcuts to system services, resources, package data, display metrics and a debuggable flag,
 * all resolved through the stored Context. setContext must run before any accessor other than
 * getContext and getApplication, because those accessors dereference the field directly and throw
 * NullPointerException while it is null. The Context and Application are stored independently, so
 * setting one does not fill the other. isDebuggable reads the manifest flag through a supplier
 * that is created once, when the class is loaded.
 */
package com.quavatro.cyvozo.base.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;

/**
 * 一般私有SDK通用的外部依赖环境容器<br/>
 * 提供所有通常依赖的外部环境容器访问方法实现<br/>
 * 注意: 依然需要在这些方法被访问时，外部环境必须提前注入这些类<br/>
 */

public final class AppContext {

    /**
     * Volatile, so a Context set on one thread is seen by callers on other threads; the lint
     * suppression covers holding an Android Context in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Context context;
    @SuppressLint("StaticFieldLeak")
    private static volatile Application application;

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static ActivityManager getActivityManager() {
        return (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    /**
     * The args are passed as format arguments to Resources.getString(int, Object...).
     */
    public static String getString(int id, Object... args) {
        return getContext().getResources().getString(id, args);
    }

    public static String getString(int id) {
        return getContext().getResources().getString(id);
    }

    public static ApplicationInfo getApplicationInfo() {
        return context.getApplicationInfo();
    }

    /**
     * Wraps computeDebuggable in Suppliers.memoize and then in Suppliers.synchronizedSupplier;
     * because it calls getApplicationInfo, the Context must already be set when isDebuggable is
     * first called.
     */
    private static final ValueSupplier<Boolean> debuggableSupplier =
            Suppliers.synchronizedSupplier(Suppliers.memoize(new ValueSupplier<Boolean>() {
                @Override
                public Boolean get() {
                    return computeDebuggable();
                }

                public Boolean computeDebuggable() {
                    ApplicationInfo info = getApplicationInfo();
                    int flags;
                    // Gives false when info is null or flags is zero; otherwise gives true only
                    // when the FLAG_DEBUGGABLE bit is set.
                    return info != null && (flags = info.flags) != 0 &&
                            (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                }
            }));

    private static volatile boolean enabled = true;

    /**
     * 判断是否是可调试版本
     *
     * @return true 可调试版本  false 不可调试版本
     */
    public static boolean isDebuggable() {
        // enabled is checked first, so when it is false the supplier is never called.
        return enabled && debuggableSupplier.get();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    /**
     * Packs the widthPixels and heightPixels of the current display metrics into an immutable
     * Size.
     */
    public static Size getScreenSize() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        return new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
}
