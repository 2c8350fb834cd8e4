package com.quavatro.cyvozo.base.ui.dimen;

import android.os.Handler;
import android.os.Looper;

/**
 * handler在主线程中运行
 * 
 */
public final class MainThreadHandler {
	/**
	 * Bound to the main looper at class load, so posts always run on the UI thread whatever thread
	 * calls.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Object lock = new Object();

	/**
	 * 获取主线程的handler
	 */
	public static Handler getMainHandler() {
		return mainHandler;
	}

	/**
	 * 在主线程中运行
	 * 
	 * @param runnable
	 *            可运行的实例
	 * @return 是否成功
	 */
	public static boolean post(Runnable runnable) {
		// Returns false if the looper is quitting and the runnable was not queued.
		return mainHandler != null && mainHandler.post(runnable);
	}

	/**
	 * 在主线程中运行，在一段时间后
	 * 
	 * @param runnable
	 *            可运行的实例
	 * @param delayMillis
	 *            时间间隔 单位ms
	 * @return 是否成功
	 */
	public static boolean postDelayed(Runnable runnable, long delayMillis) {
		return mainHandler != null
				&& mainHandler.postDelayed(runnable, delayMillis);
	}

	/**
	 * 移除尚未执行的该 runnable
	 * 
	 * @param runnable
	 *            对应可运行的实例
	 */
	public static void removeCallbacks(Runnable runnable) {
		if (mainHandler == null)
			return;
		// Removes only pending posts of this exact instance; one already running is unaffected.
		mainHandler.removeCallbacks(runnable);
	}
}
