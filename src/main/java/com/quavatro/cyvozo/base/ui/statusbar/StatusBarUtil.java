package com.quavatro.cyvozo.base.ui.statusbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;

/**
 * The status bar of an activity: its height, its colour and whether its icons are dark.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        return WindowUtils.getStatusBarHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    /** Colouring the bar needs Lollipop; dark icons need Marshmallow. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Applies the activity's {@link StatusBarStyle}, if it has one: the bar's colour and the
     * visibility flags.
     */
    public static void apply(Activity activity) {
        if (activity == null || !isSupported()) {
            return;
        }
        StatusBarStyle style = activity.getClass().getAnnotation(StatusBarStyle.class);
        if (style == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(style.color());
        window.getDecorView().setSystemUiVisibility(style.flags());
    }

    /**
     * Lays the activity out under a see-through status bar.
     */
    public static void setTranslucent(Activity activity) {
        if (activity == null || !isSupported()) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /** Dark icons, for a light bar. */
    public static void setLightMode(Activity activity) {
        setLightIcons(activity, false);
    }

    /** Light icons, for a dark bar. */
    public static void setDarkMode(Activity activity) {
        setLightIcons(activity, true);
    }

    private static void setLightIcons(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /**
     * A view of the status bar's height in the given colour, for the caller to put at the top of
     * a layout drawn under a see-through bar.
     */
    public static View createStatusBarView(Activity activity, int color) {
        View bar = new View(activity);
        bar.setBackgroundColor(color);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        return bar;
    }
}
