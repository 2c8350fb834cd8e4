/*
 * Reads Build.BRAND once at class load into fixed brand flags, such as IS_OPPO, which
 * ServiceStarter checks.
 */
package com.quavatro.cyvozo.base.utils.compat;

import android.os.Build;

public class BrandFlags {
	public static final boolean IS_OPPO;
	public static final boolean IS_VIVO;
	public static final boolean IS_EMPTY_BRAND;
	public static final boolean IS_HONOR;
	public static final boolean IS_SAMSUNG;
	public static final boolean IS_NUBIA;

	static {
		String brand = Build.BRAND.toUpperCase();
		// OPPO and VIVO need an exact match, while HONOR, SAMSUNG and NUBIA match anywhere in the
		// brand.
		IS_OPPO = brand.equalsIgnoreCase("OPPO");
		IS_VIVO = brand.equalsIgnoreCase("VIVO");
		IS_EMPTY_BRAND = brand.equalsIgnoreCase("");
		IS_HONOR = brand.contains("HONOR");
		IS_SAMSUNG = brand.contains("SAMSUNG");
		IS_NUBIA = brand.contains("NUBIA");

	}
}
