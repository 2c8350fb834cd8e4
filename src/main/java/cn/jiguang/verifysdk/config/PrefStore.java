/*
 * Stores small SDK settings, the last app key and whether mobile data use is allowed, in one
 * private SharedPreferences file reached through a shared instance.
 */
package cn.jiguang.verifysdk.config;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
	
	private volatile static PrefStore sInstance;
	
	public static PrefStore getInstance() {
		if (sInstance == null) {
			synchronized (PrefStore.class) {
				if (sInstance == null) {
					sInstance = new PrefStore();
				}
			}
		}
		
		return sInstance;
	}

	private SharedPreferences prefs = null;
	
	/**
	 * The preferences handle is created once, from the first caller's context; later contexts are
	 * not used.
	 */
	private SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			synchronized (PrefStore.class) {
				if (prefs == null) {
					prefs = context.getSharedPreferences("VERIFY_SP", Context.MODE_PRIVATE);
				}
			}
		}
		return prefs;
	}
	
	public String getLastAppKey(Context context) {
		return getPrefs(context).getString("last_app_key", "");
	}
	
	public void setLastAppKey(Context context, String appKey) {
		// apply writes to disk in the background, while reads from this same preferences object
		// see the new value at once.
		getPrefs(context).edit().putString("last_app_key", appKey).apply();
	}

	
	/**
	 * 移动数据网络是否已经授权
	 */
	public void setMobileDataAllow(Context context, boolean allow) {
		getPrefs(context).edit().putBoolean("mobile_data_allow", allow).apply();
	}
	
	public void clearPrefs(Context context) {
		// Removes every key, so afterwards the app key reads as an empty string and mobile data as
		// not allowed.
		getPrefs(context).edit().clear().apply();
	}

	public boolean isMobileDataAllowed(Context context) {
		return getPrefs(context).getBoolean("mobile_data_allow", false);
	}
}
