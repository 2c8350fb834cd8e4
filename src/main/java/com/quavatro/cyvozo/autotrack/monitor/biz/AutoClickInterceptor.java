/*
 * After a click, takes the last view returned by WindowManagerHook.getWindowViews and passes it to
 * TrackIntegrator.trackClick along with TrackIntegrator.lastTrackPage. An empty or null window
 * array is skipped silently.
 */
package com.quavatro.cyvozo.autotrack.monitor.biz;

import android.view.View;

import com.quavatro.cyvozo.autotrack.utils.AutoTrackLogger;

public class AutoClickInterceptor {
	
	
	public void trackWindowManagerView(View rootView) {
		View[] windowViews = WindowManagerHook.getManager().getWindowViews();
		if (windowViews != null && windowViews.length > 0) {
			// The last array entry is taken as the topmost window.
			View topWindowView = windowViews[windowViews.length - 1];
			if (topWindowView != null) {
				TrackIntegrator.getInstance().trackClick(topWindowView, TrackIntegrator.lastTrackPage, true);
			} else {
				AutoTrackLogger.i("topWindowView is null");
			}
		}
	}
}
