/*
 * A lazily created singleton that holds one boolean, false until setEnabled changes it; callers of
 * getInstance read and write this same value.
 */
package com.quavatro.cyvozo.business.hall.config;

public class BooleanFlagHolder {

	private boolean enabled = false;

	private static BooleanFlagHolder instance;

	private BooleanFlagHolder() {
	}

	public static BooleanFlagHolder getInstance() {
		if (instance == null) {
			instance = new BooleanFlagHolder();
		}
		return instance;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
