/*
 * Static helpers that read window, screen and system bar measurements for an Activity or Context.
 * Activity-based methods return 0 or false for a null or finishing activity. Context-based methods
 * fall back to the application when given null, except isKeyguardLocked, which returns false. The
 * status bar height is stored in shared static state after the first successful lookup, behind the
 * class lock.
 */
package com.quavatro.cyvozo.base.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quavatro.cyvozo.base.ui.ApplicationHolder;

public class WindowUtils {
	/**
	 * 50 px is returned until the platform dimension is found; the flag then stops further
	 * lookups.
	 */
	private static int statusBarHeight = 50;
	private static boolean statusBarHeightCached = false;
	
	/**
	 * 获取Activity当前window显示区域的top，底部navigationbar的高度不算在内
	 * 
	 * @param activity
	 * @return 当前可见的顶部离屏幕最上面的距离，一般就是当前状态栏高度
	 */
	public static int getVisibleFrameTop(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return 0;
		}
		Rect rect = new Rect();
		activity.getWindow().getDecorView()
			.getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	/**
	 * 获取当前window中id为android.R.id.content的view的top值，该值为window可见部分显示top到该view的top
	 * 
	 * @param activity
	 * @return 一般来说，当不设置全屏时，这个值就是当前状态栏的高度
	 */
	public static int getContentTopOffset(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return 0;
		}
		// Content view top minus visible frame top, e.g. content top 63 with frame top 0 gives 63.
		return activity.getWindow()
				.findViewById(android.R.id.content).getTop()
				- getVisibleFrameTop(activity);
	}
	
	
	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		if (context == null) {
			context = ApplicationHolder.getApplication();
		}
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		if (context == null) {
			context = ApplicationHolder.getApplication();
		}
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels;
	}

	public static boolean isKeyguardLocked(Context context) {
		if (context == null) {
			return false;
		}
		KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		// True while the keyguard is shown or input is otherwise restricted.
		return km.inKeyguardRestrictedInputMode();
	}

	/**
	 * 获取状态栏高度
	 */
	public static synchronized int getStatusBarHeight(Context context) {
		if (!statusBarHeightCached) {
			if (context == null) {
				context = ApplicationHolder.getApplication();
			}
			int statusHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			// An id of 0 means the dimension is absent, so the default is returned and the lookup
			// runs again on the next call.
			if (statusHeightId > 0) {
				statusBarHeight = context.getResources().getDimensionPixelSize(statusHeightId);
				statusBarHeightCached = true;
			}
		}
		return statusBarHeight;
	}

	/**
	 * 判断Activity是否是默认显示到状态栏的
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isTranslucentStatus(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		// The translucent-status flag exists only from KitKat on, so older versions report false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int flags = activity.getWindow().getAttributes().flags;
			return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		}
		return false;
	}

	/**
	 * Activity当前是否隐藏状态栏（全屏）
	 */
	public static boolean isFullscreen(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		int flags = activity.getWindow().getAttributes().flags;
		return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/**
	 * @return 系统配置是否显示虚拟导航栏
	 */
	public static boolean hasNavigationBar() {
		Resources resources = ApplicationHolder.getApplication().getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		// Checking id > 0 first avoids a NotFoundException when the platform lacks this boolean.
		return id > 0 && resources.getBoolean(id);
	}

	/**
	 * 获取虚拟导航条的高度
	 */
	public static int getNavigationBarHeight() {
		Resources resources = ApplicationHolder.getApplication().getResources();
		int statusHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		// Reads the platform navigation bar height dimension in pixels.
		return resources.getDimensionPixelSize(statusHeightId);
	}


	/**
	 * 根据该activity setContentView的顶层viewgroup，返回是否设置[android:fitsSystemWindows="true"]
	 *
	 * 只有SDK_INT >= 16时，才有这个属性。对于低级设备，一律返回false
	 *
	 * @param activity
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static boolean isContentFitsSystemWindows(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The content frame's first child is the root view passed to setContentView.
			ViewGroup group = (ViewGroup) activity.findViewById(android.R.id.content);
			return group.getChildAt(0).getFitsSystemWindows();
		}
		return false;
	}

}
