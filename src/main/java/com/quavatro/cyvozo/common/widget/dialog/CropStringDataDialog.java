/*
 * Dialog whose whole content is a CropStringDataView. The constructor links the view back to this
 * dialog, initializes it, and then sets it as the content.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.content.Context;

import com.quavatro.cyvozo.common.widget.view.CropStringDataView;

public class CropStringDataDialog extends CropBaseDialog {
	
	private CropStringDataView cropView = new CropStringDataView(getContext());

	public CropStringDataDialog(Context context) {
		super(context);
		this.cropView.setDialog(this);
		this.cropView.initView();
		this.setContentView(this.cropView);
	}
}
