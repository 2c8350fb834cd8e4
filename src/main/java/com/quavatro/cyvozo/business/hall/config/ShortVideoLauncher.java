/*
 * Opens the short-video recorder and the timeline-publish page through ServiceLocator routes.
 * Recording is handed to SoLoader.runWhenLoaded, so the route is built only when that task runs.
 * An Activity context is passed on as the Activity; any other context is passed as null.
 */
package com.quavatro.cyvozo.business.hall.config;

import android.app.Activity;
import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.loadso.SoLoader;

public class ShortVideoLauncher {

	/**
	 * 录制短视频
	 *
	 * @param context 所给的上下文
	 * @param source  录制来源
	 */
	public static void launchShortVideoRecord(Context context, String source) {
		// Recording starts only once SoLoader runs the task.
		Runnable task = () -> startShortVideoRecord(context, source);
		if (context instanceof Activity) {
			SoLoader.runWhenLoaded(task, (Activity)context);
		} else {
			SoLoader.runWhenLoaded(task, null);
		}
	}

	private static void startShortVideoRecord(Context context, String source) {
		// The record route carries the caller's source and a fixed record-from value of "0".
		ServiceLocator.getInstance().buildRoute(context, "shortvideorecord")
				.withParam("SHORT_VIDEO_RECORD_SOURCE", source)
				.withParam("IKLOG_VIDEO_RECORD_FROM", "0").navigate();
	}

	/**
	 * 发布时间轴动态
     */
	public static void launchTimelinePublish(Context context, int enter_issue_from) {
		ServiceLocator.getInstance().buildRoute(context, "timelinepublish")
				.withParam("enter_issue_from", enter_issue_from).navigate();
	}
}
