/*
 * One shared animator fades one registered status-bar view in or out by animating alpha over 100
 * ms. The fades do nothing until setStatusBar is called. reset cancels running animations and
 * drops the view reference. Each fade is skipped if that same fade is already running or the view
 * already has the target alpha.
 */
package com.quavatro.cyvozo.business.hall.config;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import android.view.View;

public class StatusBarAnimator {

	private View statusBar;
	private ObjectAnimator showAnimator;
	private ObjectAnimator hideAnimator;

	 private static StatusBarAnimator instance = new StatusBarAnimator();

	private StatusBarAnimator() {

	}

	public static StatusBarAnimator getInstance() {
		return instance;
	}

	public void setStatusBar(View statusBarView) {
		statusBar = statusBarView;
	}

	public void reset() {
		if (showAnimator != null && showAnimator.isRunning()) {
			showAnimator.cancel();
		}
		if (hideAnimator != null && hideAnimator.isRunning()) {
			hideAnimator.cancel();
		}
		showAnimator = null;
		hideAnimator = null;
		statusBar = null;
	}

	public void fadeIn() {
		if (statusBar == null) {
			return;
		}
		if (showAnimator != null && showAnimator.isRunning()) {
			return;
		}
		if (statusBar.getAlpha() == 1.0f) {
			return;
		}
		// The fade always starts from alpha 0 whatever the current alpha is; for example, a view
		// at 0.5 jumps to 0 and then rises to 1.
		showAnimator = ObjectAnimator.ofFloat(statusBar, "alpha", 0.0f, 1.0f);
		showAnimator.setInterpolator(new LinearInterpolator());
		showAnimator.setDuration(100).start();
	}

	public void fadeOut() {
		if (statusBar == null) {
			return;
		}
		if (hideAnimator != null && hideAnimator.isRunning()) {
			return;
		}
		if (statusBar.getAlpha() == 0.0f) {
			return;
		}
		hideAnimator = ObjectAnimator.ofFloat(statusBar, "alpha", 1.0f, 0.0f);
		hideAnimator.setInterpolator(new LinearInterpolator());
		hideAnimator.setDuration(100).start();
	}

}
