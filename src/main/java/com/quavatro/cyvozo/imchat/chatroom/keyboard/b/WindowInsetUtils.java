/*
 * Static window helpers used by the chat keyboard: navigation-bar height, full screen height, a
 * check of one vendor's gesture-navigation setting, making the status bar translucent, and reading
 * the soft keyboard's visible height. Every method is stateless. All except the screen-height
 * lookup work on the Context or Activity passed in; the screen-height lookup returns 0 for a null
 * context or a missing WindowManager. The keyboard height is read through reflection on the input
 * method manager and falls back to 0 when the call cannot be made.
 */
package com.quavatro.cyvozo.imchat.chatroom.keyboard.b;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.logger.IKLog;

import java.lang.reflect.Method;

public class WindowInsetUtils {


    public static int getNavBarHeight() {
        // Returns 0 when WindowUtils reports no navigation bar, so callers can add the result
        // without checking first.
        if (WindowUtils.hasNavigationBar()) {
            return WindowUtils.getNavigationBarHeight();
        }
        return 0;
    }

    public static int getScreenHeight(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        // From API 17 the real display size is used, which counts system decorations. Older
        // devices fall back to DisplayMetrics.heightPixels.
        if (AndroidSettings.isJellyBeanMr1OrLater) {
            return getRealScreenHeight(display);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            return dm.heightPixels;
        }
    }

    @TargetApi(17)
    private static int getRealScreenHeight(Display display) {
        Point point = new Point();
        display.getRealSize(point);
        return point.y;
    }

    /**
     * 仅检查小米的全面屏手势设置(force_fsg_nav_bar)
     */
    @TargetApi(17)
    public static boolean hasNavBar(Context context) {
        // Only one manufacturer is checked; every other device returns false. The global setting
        // defaults to 0 when absent, so a missing setting also yields false.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {//先检查小米
            if (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0)
                return true;
            else
                return false;
        }
        return false;
    }

    public static void setTranslucentStatus(Activity activity) {
        // Before KitKat the window is left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        applyTranslucentFlags(activity);
        adjustContentPadding(activity);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void applyTranslucentFlags(Activity activity) {
        // On Lollipop and later, the window draws its own bar backgrounds with a transparent
        // status bar and a translucent navigation bar. On KitKat only the translucent-status flag
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static void adjustContentPadding(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only the direct ViewGroup children of the content frame get fitsSystemWindows, so their
        // content is padded clear of the now-translucent bars. Other child views are skipped.
        int i = 0, len = content.getChildCount();
        View child;
        for (; i < len; ++i) {
            child = content.getChildAt(i);
            if (!(child instanceof ViewGroup)) {
                continue;
            }
            child.setFitsSystemWindows(true);
            //noinspection ConstantConditions
            ((ViewGroup) child).setClipToPadding(true);
        }
    }

    /**
     * 获取软键盘高度
     */
    public static int getSoftKeyboardHeight(Context context) {
        int injectSoftHeight = 0;
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Calls the non-public getInputMethodWindowVisibleHeight by reflection. Any exception,
            // including a missing method or a null cast result, is logged, and the method returns
            // 0.
            Method method = imm.getClass().getDeclaredMethod("getInputMethodWindowVisibleHeight");
            method.setAccessible(true);
            injectSoftHeight = (Integer) method.invoke(imm);
        } catch (Exception e) {
            e.printStackTrace();
            IKLog.info("keyboard info e:" + e.toString());
        }
        IKLog.info("keyboard info injectSoftHeight:" + injectSoftHeight);
        return injectSoftHeight;
    }

}
