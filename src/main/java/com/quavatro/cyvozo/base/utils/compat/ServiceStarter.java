package com.quavatro.cyvozo.base.utils.compat;

import android.content.Context;
import android.content.Intent;

/**
 * Starts services. A SecurityException on OPPO devices is always ignored;
 * other exceptions are rethrown unless the caller asks to catch them.
 */
public class ServiceStarter {

	public static void startServiceSafely(Context context, Intent service) {
		startServiceMaybeThrow(context, service, /* shouldCatch */true);
	}

	public static void startServiceMaybeThrow(Context context, Intent service, boolean shouldCatch) {

		try {
			context.startService(service);
		} catch (Exception e) {
			if (isSecurityIgnorable(e)) {
				return;
			}
			if (!shouldCatch) {
				throw e;
			}
		}
	}

	private static boolean isSecurityIgnorable(Exception e) {
		// Only a SecurityException on OPPO devices is ignored.
		return BrandFlags.IS_OPPO && e instanceof SecurityException;
	}
}
