/*
 * Helpers for the payment screens: checking whether an app package is installed, opening a "more"
 * payment entry, and picking positions in payment option lists. openMoreShowItem is the entry
 * point: it chooses between the in-app router, a view intent with a web fallback, and a plain web
 * link, using isAppInstalled, openUrl and openUrlWithFallback. The two index helpers stand alone
 * and return position 0 when nothing better is found.
 */
package com.quavatro.cyvozo.business.commercial.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;
import com.quavatro.cyvozo.legacy.business.api.uri.SchemeUtils;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import java.util.ArrayList;
import java.util.List;

public class PaymentUtils {


    /**
     * 是否安装某个应用，根据package_name
     */
    public static boolean isAppInstalled(Context context, String appPackageName) {
        // Without a context, or without a package manager or package list, the app counts as not
        // installed.
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages == null) {
            return false;
        }
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);

            // A null entry ends the scan with false, even if a later entry would have matched.
            if (packageInfo == null) {
                return false;
            }

            // A null appPackageName never matches, so the result is false.
            if (packageInfo.packageName.equals(appPackageName)) {
                return true;
            }
        }
        return false;
    }

    private static void openUrl(Context context, String url) {
        if ((context == null) || (url == null) || (url.isEmpty())) {
            return;
        }

        Intent intent = new Intent();
        // The action string is Intent.ACTION_VIEW, so any app that handles the URL's scheme can
        // take it.
        intent.setAction("android.intent.action.VIEW");

        Uri uri = Uri.parse(url);
        intent.setData(uri);

        ActivityLauncher.startActivity(context, intent);
    }

    private static void openUrlWithFallback(Context context, String scheme, String fallback) {
        if ((context == null) || (scheme == null) || (scheme.isEmpty())) {
            return;
        }

        // No action is set, only the data URI. If the launch throws, the web fallback is opened
        // instead, and openUrl does nothing when the fallback is null or empty.
        Intent intent = new Intent();
        intent.setData(Uri.parse(scheme));

        try {
            ActivityLauncher.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
            openUrl(context, fallback);
        }
    }

    public static void openMoreShowItem(Context context, PaymentMoreShowModel model, int roomId) {
        // package_name decides the branch. When it is empty, the router URL is used, or else the
        // web URL. When it is set, the installed state of that package picks the router URL with
        // web fallback, or the web URL alone.
        String schemeUrl = model.package_name;

        String routerUrl = model.router_url;
        String webUrl = model.web_url;

        // A non-empty router URL that fails isInkeScheme opens nothing, and the web URL is not
        // tried in that case.
        if (schemeUrl == null || schemeUrl.isEmpty()) {

            if (routerUrl != null && !routerUrl.isEmpty()) {
                if (SchemeUtils.isInkeScheme(routerUrl)) {
                    // The room id is appended as a further query part, e.g. routerUrl "a?b=1" and
                    // roomId 5 give "a?b=1&point=5".
                    String routerUrlWithPoint = routerUrl + "&point=" + roomId;
                    RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
                    if (router != null) {
                        router.open(context, routerUrlWithPoint, null);
                    }

                }
            } else {
                if (webUrl != null && !webUrl.isEmpty()) {
                    openUrl(context, webUrl);
                }
            }
            return;
        }


        // The router URL is sent as a view intent only when the package is installed, so the
        // target app can handle it.
        boolean isInstalled = isAppInstalled(context, schemeUrl);
        if (isInstalled) {
            openUrlWithFallback(context, routerUrl, model.web_url);
        } else {
            openUrl(context, model.web_url);
        }
    }


    /**
     * Returns the list position (by indexOf) of the first item whose id matches, and 0 when none
     * does, so the first option becomes the default.
     */
    public static int indexOfPaymentId(ArrayList<PaymentInfo> list, int id) {
        for (PaymentInfo p : list) {
            if (id == p.id) return list.indexOf(p);
        }
        return 0;
    }

    //找到num+balanceBaseLine最相近balance的值
    public static int findSelectedIndex(ArrayList<PaymentInfo> list, int balance, int balanceBaseLine) {
        // bfirst == 0 marks "no item seen yet", so an item whose num + balanceBaseLine is 0 makes
        // the next item count as the first. On an ascending list this finds the first item
        // reaching balance, or the last item if none does. E.g. nums 10, 50, 100 with baseline 0
        // and balance 40 give index 1, balance 5 gives 0, and balance 200 gives 2.
        int result = 0;
        int bfirst = 0;
        boolean baseLineFlag = true;
        for (PaymentInfo p : list) {

            if (p == null) {
                continue;
            }
            if (bfirst == 0) {
                bfirst = p.num + balanceBaseLine;
                result = list.indexOf(p);
                // The first item already reaches balance, so later items at or above balance are
                // ignored from here on.
                if (bfirst >= balance) {
                    baseLineFlag = false;
                }
                continue;
            }
            int num = p.num + balanceBaseLine;

            // Items below balance always replace the result. The first item at or above balance is
            // taken once, through baseLineFlag.
            if (num < balance) {
                bfirst = num;
                result = list.indexOf(p);
            } else if (baseLineFlag) {
                baseLineFlag = false;
                bfirst = num;
                result = list.indexOf(p);
            }
        }
        return result;
    }

}
