package com.quavatro.cyvozo.routercomponent.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInstallChecker {

    /**
     * 判断应用是否已安装
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
