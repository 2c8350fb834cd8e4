/*
 * The Activity lifecycle callbacks a tracking agent receives: create, resume, window focus change,
 * pause and destroy.
 */
package com.quavatro.cyvozo.autotrack.monitor.biz;

import android.app.Activity;

public interface TrackAgent {
	
	void onActivityCreate(Activity activity);
	
	void onActivityResume(Activity activity);
	
	void onActivityWindowFocusChanged(Activity activity, boolean hasFocus);
	
	void onActivityPause(Activity activity);
	
	void onActivityDestroy(Activity activity);
	
	
}
