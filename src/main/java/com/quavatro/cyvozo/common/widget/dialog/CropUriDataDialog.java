/*
 * Dialog whose content is a CropUriDataView, forwarding the crop type and image Uri to that view.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.content.Context;
import android.net.Uri;

import com.quavatro.cyvozo.common.widget.view.CropUriDataView;

public class CropUriDataDialog extends CropBaseDialog {
	
	/**
	 * The field initializer runs after super(context), so getContext() already returns the
	 * dialog's context here.
	 */
	private CropUriDataView cropView = new CropUriDataView(getContext());

	public CropUriDataDialog(Context context) {
		super(context);
		this.cropView.setDialog(this);
		this.cropView.initView();
		this.setContentView(this.cropView);
	}
	
	public void setCropType(int type) {
		this.cropView.setType(type);
	}

	/**
	 * Sets the Uri on the view before loading, so loadImage works on this Uri.
	 */
	public void loadCropUri(Uri uri) {
		this.cropView.setData(uri);
		this.cropView.loadImage();
	}
}
