/*
 * Click hook: returning true from either method ends the manager's loop, so later interceptors are
 * not asked.
 */
package com.quavatro.cyvozo.autotrack.monitor.biz;

import android.view.View;
import android.widget.AdapterView;

public interface ClickInterceptor {
	
	boolean onClick(View view);
	
	boolean onItemClick(AdapterView<?> parent, View view, int position, long id);
	
}
