/*
 * A TextView whose click handling can be switched off while the app runs.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class PartClickTextView extends TextView {
	
	private boolean responseClickEnabled = true;

	public PartClickTextView(Context context) {
		super(context);
	}

	public PartClickTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setResponseClick(boolean enabled) {
		responseClickEnabled = enabled;
	}

	/**
	 * While disabled, this returns false without calling super, so the OnClickListener does not
	 * run and the click is reported as not handled.
	 */
	@Override
	public boolean performClick() {
		if (!responseClickEnabled) {
			return false;
		}
		return super.performClick();
	}
}
