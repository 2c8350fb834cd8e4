/*
 * Places views below the status bar plus the hall top-tab height, and detects screens with a
 * notch. Each public adjust method posts its work to the view, so it runs later on the UI thread
 * once the view is attached. The notch variant applies the margin only when hasNotch is true.
 * hasNotch ORs several vendor-specific checks (a system property, reflective calls into vendor
 * classes, a package-manager feature) with the platform DisplayCutout API, so any one positive
 * result counts.
 */
package com.quavatro.cyvozo.business.hall.config;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.AppContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchUtil {

	/**
	 * 调整 View 高度以适配状态栏
	 */
	public static void adjustHeightForStatusBar(final Context activity, final View view) {
		view.post(new Runnable() {
			@Override
			public void run() {
				runAdjustHeight(activity, view);
			}
		});
	}

	private static void runAdjustHeight(Context context, View view) {
		applyHeightForStatusBar(context, view);
	}

	private static void applyHeightForStatusBar(Context context, View view) {
		final int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Height is the status bar height plus hall_toptab_height, with the dimension truncated to
		// int; for example, a 24px bar and a 48px tab give 72px. The view must already have layout
		// params.
		layoutParams.height = statusBarHeight +
				(int)AppContext.getResources().getDimension(R.dimen.hall_toptab_height);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * 调整 view 的在有刘海屏情况下的位置
	 */
	public static void adjustPaddingForNotch(final Activity activity, final View view) {
		view.post(new Runnable() {
			@Override
			public void run() {
				applyPaddingForNotch(activity, view);
			}
		});
	}

	/**
	 * 有刘海屏时通过设置 margin 的方式来适配
	 */
	private static void applyPaddingForNotch(Activity activity, View view) {
		// Without a notch, the view keeps its current margin.
		if (!hasNotch(activity)) {
			return;
		}
		applyMarginForStatusBar(activity, view);
	}

	/**
	 * 调整 view 的顶部边距以适配状态栏
	 */
	public static void adjustMarginForStatusBar(final Context activity, final View view) {
		view.post(new Runnable() {
			@Override
			public void run() {
				runAdjustMargin(activity, view);
			}
		});
	}

	private static void runAdjustMargin(Context context, View view) {
		applyMarginForStatusBar(context, view);
	}

	private static void applyMarginForStatusBar(Context context, View view) {
		final int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
		// The cast needs the parent to supply MarginLayoutParams. The top margin gets the same sum
		// that the height path uses.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
		layoutParams.topMargin = statusBarHeight +
				(int)AppContext.getResources().getDimension(R.dimen.hall_toptab_height);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * 判断 Activity 是有刘海屏
	 */
	public static boolean hasNotch(Activity activity) {
		// Evaluates left to right and stops at the first true result, so later reflective checks
		// are skipped.
		return getSystemPropertyInt("ro.miui.notch", activity) == 1 ||
				hasHuaweiNotch() ||
				hasOppoNotch() ||
				hasFtNotch() ||
				getDisplayCutout(activity) != null;
	}

	/**
	 * Pie 及以上版本可以直接通过 API 方式获得刘海屏情况
	 */
	public static DisplayCutout getDisplayCutout(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		if (decorView != null) {
			// getRootWindowInsets and getDisplayCutout exist only from API level P. Below that
			// level, or when insets are still null because the view isn't attached, this returns
			// null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowInsets windowInsets = decorView.getRootWindowInsets();
				if (windowInsets != null) {
					return windowInsets.getDisplayCutout();
				}
			}
		}
		return null;
	}

	public static int getSystemPropertyInt(String name, Activity activity) {
		// The reflective read runs only when isXiaomi is true. Other devices, and any reflection
		// failure, give 0.
		if (isXiaomi()) {
			try {
				Class SystemProperties = activity.getClassLoader().loadClass("android.os.SystemProperties");
				Class[] typeArgs = new Class[2];
				typeArgs[0] = String.class;
				typeArgs[1] = int.class;
				Method get = SystemProperties.getMethod("getInt", typeArgs);
				Object[] valueArgs = new Object[2];
				valueArgs[0] = name;
				valueArgs[1] = 0;
				// Calls the hidden static SystemProperties.getInt(name, 0). The class object is
				// passed as the receiver, which is ignored for static methods.
				return (Integer)get.invoke(SystemProperties, valueArgs);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	// 判断华为是否刘海屏
	public static boolean hasHuaweiNotch() {
		try {
			try {
				ClassLoader cl = AppContext.getContext().getClassLoader();
				// Loads a vendor-only class by reflection. On other devices the load fails and the
				// method returns false. The outer Throwable catch also absorbs errors, such as
				// linkage errors, that the Exception catch doesn't cover.
				Class hwNotchSizeUtilClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
				Method method = hwNotchSizeUtilClass.getMethod("hasNotchInScreen");
				return (boolean)method.invoke(hwNotchSizeUtilClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable t) {

		}
		return false;
	}

	// 通过 FtFeature 判断是否刘海屏
	public static boolean hasFtNotch() {
		try {
			try {
				ClassLoader cl = AppContext.getContext().getClassLoader();
				Class hwNotchSizeUtilClass = cl.loadClass("android.util.FtFeature");
				Method method = hwNotchSizeUtilClass.getMethod("isFeatureSupport", int.class);
				// Any failure, including a device without FtFeature, yields false.
				return (boolean)method.invoke(hwNotchSizeUtilClass, 0x00000020);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable t) {

		}
		return false;
	}

	// 判断 oppo 是否刘海屏
	public static boolean hasOppoNotch() {

		return AppContext.getContext().getPackageManager()
				.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	// 判断手机是否为小米系列手机
	public static boolean isXiaomi() {
		// An exact, case-sensitive comparison with Build.MANUFACTURER.
		return "Xiaomi".equals(Build.MANUFACTURER);
	}
}
