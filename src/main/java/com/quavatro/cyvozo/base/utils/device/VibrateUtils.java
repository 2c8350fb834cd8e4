/*
 * Vibrates for the given milliseconds through the system vibrator service, doing nothing when
 * getSystemService returns null.
 */
package com.quavatro.cyvozo.base.utils.device;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtils {
	public static void vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (null != vibrator)
			vibrator.vibrate(milliseconds);
	}
}
