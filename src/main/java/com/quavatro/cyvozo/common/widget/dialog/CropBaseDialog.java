/*
 * Base class for the crop dialogs. It applies the Dialog style from the commonui resources and,
 * when the context is an Activity, records that Activity as the owner.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.quavatro.cyvozo.commonui.R;

public abstract class CropBaseDialog extends Dialog {

	public CropBaseDialog(Context context) {
		super(context, R.style.Dialog);
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
	}
	
}
