/*
 * Default TrackAgent that forwards each Activity lifecycle callback to the matching
 * TrackIntegrator method. A window focus change is forwarded, as displayActivity, only when focus
 * is gained.
 */
package com.quavatro.cyvozo.autotrack.monitor.biz;

import android.app.Activity;

public class DefaultTrackAgent implements TrackAgent {
	
	
	@Override
	public void onActivityCreate(Activity activity) {
		TrackIntegrator.getInstance().createActivity(activity);
	}
	
	@Override
	public void onActivityResume(Activity activity) {
		TrackIntegrator.getInstance().resumeActivity(activity);
	}
	
	@Override
	public void onActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
		// Losing focus is ignored, so displayActivity runs once per focus gain.
		if (hasFocus) {
			TrackIntegrator.getInstance().displayActivity(activity);
		}
	}
	
	@Override
	public void onActivityPause(Activity activity) {
		TrackIntegrator.getInstance().pauseActivity(activity);
	}
	
	@Override
	public void onActivityDestroy(Activity activity) {
		TrackIntegrator.getInstance().destoryActivity(activity);
	}
}
