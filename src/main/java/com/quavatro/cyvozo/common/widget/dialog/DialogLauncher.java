/*
 * Static entry points that build and show dialogs. A crop dialog gets its type and the file, as a
 * file Uri, before show. A send dialog gets the path and the bigger-side pixel size through its
 * constructor.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.content.Context;
import android.net.Uri;

import com.quavatro.cyvozo.common.widget.dialog.pickimage.StringDataForSendDialog;

import java.io.File;

public class DialogLauncher {
	
	public static void showCropDialog(Context context, File file, int cropType, float outputScale) {
		CropUriDataDialog dialog = new CropUriDataDialog(context);
		dialog.setCropType(cropType);
		dialog.loadCropUri(Uri.fromFile(file));
		dialog.show();
	}
	
	public static void showCropDialog(Context context, File file, int cropType) {
		// Forwards with an outputScale of 1.
		showCropDialog(context, file, cropType, 1f);
	}
	
	public static void showSendDialog(Context context, String path, int biggerSidePixels) {
		StringDataForSendDialog dialog = new StringDataForSendDialog(context, path, biggerSidePixels);
		dialog.show();
	}

}
