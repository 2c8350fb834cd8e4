/*
 * Notification helpers: a debug flag read once from ServiceLocator, a foreground test based on
 * this process's importance, a query lookup for links that carry their parameters straight after
 * "//", and a lookup of the web activity's class name from the registered navigator service.
 */
package com.quavatro.cyvozo.business.notification.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.webkit.navigator.InKeWebViewNavigatorService;

import java.util.List;

public class NotificationUtils {
    /**
     * Read once at class initialization, so a later change to the locator's debug setting is not
     * seen.
     */
    public static final boolean DEBUG = ServiceLocator.getInstance().isDebug();

    /**
     * True only when this process is not at foreground importance. With no process
     * info it returns false, so the app is treated as foreground.
     */
    public static boolean isAppInBackground() {
        ActivityManager am = (ActivityManager) AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the entry for this process is checked, by its importance.
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();

        if (processList != null) {
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                if (processInfo.pid == myPid) {
                    // Any importance other than foreground, such as visible or service, counts as
                    // background.
                    return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * 链接中不含"//?"时，将第一个"//"替换为"//?"后再解析参数
     */
    public static String getLinkQueryParameter(String linkUrl, String key) {
        String value = "";
        try {
            if (TextUtils.isEmpty(linkUrl)) {
                return "";
            }
            if (TextUtils.isEmpty(key)) {
                return "";
            }
            if (!linkUrl.contains("//?")) {
                linkUrl = linkUrl.replaceFirst("//", "//?");
            }
            if (DEBUG) {
                IKLog.verbose("getLinkQueryParameter :linkUrl:" + linkUrl);
            }
            Uri i = Uri.parse(linkUrl);
            if (DEBUG) {
                IKLog.verbose("getLinkQueryParameter :uri:" + i);
            }
            value = i.getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 通过ServiceLocator获取WebView的canonicalName
     *
     * @return 如果没有设置，返回null
     */
    public static String getWebActivityCanonicalName() {
        // When no navigator service is registered, an error is logged before the null return.
        InKeWebViewNavigatorService navigatorService = ServiceLocator.getInstance().getService(InKeWebViewNavigatorService.class);
        if (null != navigatorService) {
            return navigatorService.getWebActivityCanonicalName();
        }
        IKLog.error("SerializeUtil", "getWebActivityCanonicalName InKeWebViewNavigatorService.getWebActivityCanonicalName isEmpty");
        return null;
    }
}
