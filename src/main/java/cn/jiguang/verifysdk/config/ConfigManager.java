/*
 * Keeps the remote configuration that decides which verification types an app key may use.
 * fetchRemoteConfig posts the app's identity to the config URL, parses a successful reply into the
 * shared config field and persists it. hasConfig falls back to the persisted copy when the field
 * is empty. checkServerConfig combines both to accept or reject a request, sending result codes on
 * the callback, and a background task refetches once the stored copy is a day old.
 */
package cn.jiguang.verifysdk.config;

import android.content.Context;
import android.util.Pair;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.api.VerifySDK;
import cn.jiguang.verifysdk.net.AndroidUtils;
import cn.jiguang.verifysdk.net.ConfigRequest;
import cn.jiguang.verifysdk.net.Logger;
import cn.jiguang.verifysdk.storage.ConfigPrefs;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
	
	private static final Object sLock = new Object();
	private volatile static ConfigManager sInstance;

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		if (sInstance == null) {
			synchronized (sLock) {
				if (sInstance == null) {
					sInstance = new ConfigManager();
				}
			}
		}

		return sInstance;
	}

	private CacheTtlConfig config;

	private boolean isConfigFresh() {
		// Age is measured from the stored birth time. With none stored, the default of -1 makes
		// the gap roughly the current epoch time, so the config counts as stale. For example, a
		// config saved 25 hours ago gives 90,000,000 ms, which is not below 86,400,000, so it is
		// stale.
		return (Math.abs(System.currentTimeMillis() - ConfigPrefs.getConfigBirth(-1)) <
			86400000L);
	}

	/**
	 * 云端获取配置     第一个pair 为失败时的错误码和信息，成功时为 null。。第二个表示获取到的配置
	 */
	public Pair<Pair<Integer, String>, CacheTtlConfig> fetchRemoteConfig(Context context, FetchListener listener) {
		long startTime = System.currentTimeMillis();
		Logger.info("VerifyConfig", "[fetch] fetch remote config start .");
		
		String url = ConfigUrls.getUrl();
		ConfigRequest request = new ConfigRequest(url);
		Integer result;
		String msg;

		try {
			String appKey = JCoreInterface.getAppKey();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("platform", "a");
			jsonObject.put("appKey", appKey);
			jsonObject.put("uid", JCoreInterface.getUid());
			jsonObject.put("appSign", AndroidUtils.getAppSignatureMd5(context));

			Logger.debug("VerifyConfig", "fetch configs from " + url);

			Pair<Integer, String> pair = request.fetch(jsonObject.toString(), appKey, true, listener);
			result = pair.first;
			msg = pair.second;
			// Only code 0 counts as success. The body is parsed before it is saved, so a reply
			// that fails to parse is neither kept nor persisted, and it falls into the catch as
			// 2011.
			if (result == 0) {
				config = CacheTtlConfig.fromJson(msg);
				ConfigPrefs.saveConfig(msg);
			}
		} catch (Throwable e) {
			result = 2011;
			msg = e.toString();
		}

		if (result == 0) {
			Logger.debug("VerifyConfig", "fetch succeed, configs=" + msg);
			Logger.info("VerifyConfig", "[fetch] fetch remote config finished. lasts = " + (System.currentTimeMillis() - startTime));
			return new Pair<>(null, config);
		} else {
			Logger.warn("VerifyConfig", "fetch failed, msg=" + msg);
			Logger.info("VerifyConfig", "[fetch] fetch remote config failed. lasts = " + (System.currentTimeMillis() - startTime));
			result = requestErrorConvert(result);
			return new Pair<>(new Pair<Integer, String>(result, msg), null);
		}
	}

	private int requestErrorConvert(int code) {
		// Four request failure codes collapse into 2013, and every other code passes through. For
		// example, 3001 becomes 2013 and 2011 stays 2011.
		if (code == 2998 || code == 3001 || code == 3003 || code == 3004) {
			return 2013;
		} else {
			return code;
		}
	}

	public FutureTask<Boolean> createCheckTask(Context context) {
		return new FutureTask<>(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				boolean result = false;
				try {
					// A fresh config yields true without a network call. A stale one yields true
					// only if the refetch returns a config. Exceptions are logged and yield false.
					if (!isConfigFresh()) {
						Logger.info("VerifyConfig", "config expired . refresh config");
						Pair<Pair<Integer, String>, CacheTtlConfig> pair = ConfigManager.getInstance().fetchRemoteConfig(context, null);
						if (pair.second != null) {
							result = true;
						}
					} else {
						result = true;
					}
				}catch (Throwable e) {
					Logger.warn("VerifyConfig", "fetch config failed. e = " + e.getMessage());
				}
				return result;
			}
		});
	}
	
	/***
	 * 用来返回 checkServerConfig 返回的生效配置；
	 */
	public CacheTtlConfig getConfig() {
		return config;
	}

	/** 
	 * @param isInit		是否为初始化调用
	 * @param verifyType	认证类型
	 * @param callback		授权回调
	 * @return			是否成功
	 * 判断config的配置是否可用,如果不可用则尝试重新获取一次
	 * */
	public synchronized boolean checkServerConfig(boolean isInit, String verifyType, AuthCallback callback) {
		try {
			// On init with a config available, freshness is checked in the background. hasConfig
			// may load the stored copy into config as a side effect.
			if (isInit && ConfigManager.getInstance().hasConfig()) {
				VerifySDK.getInstance().runInExecutor(createCheckTask(callback.context));
			}
			/* 如果配置不可用则尝试重新获取一次 */

			if (config == null || config.hasType(verifyType)) {
				Pair<Pair<Integer, String>, CacheTtlConfig> pair = fetchRemoteConfig(callback.context, new FetchListener() {
					@Override
					public void onFetchStart() {
						callback.session.startFetch();
					}

					@Override
					public void onFetchEnd() {
						callback.session.endFetch();
					}
				});
				if (pair.first != null) {
					callback.message = pair.first.second;
					callback.sendMsg(pair.first.first);
					return false;
				} else {
					config = pair.second;
					callback.fetched = true;
				}
			} else {
				callback.cacheConfig = config;
				callback.fetched = false;
			}

			// An unsupported type sends 4031 or 4033 for the two known type names. Any other name
			// returns false without sending a code.
			if (config != null && !config.supportsType(verifyType)) {
				if ("verify_info".equals(verifyType)) {
					callback.message	= "appkey is not support verify";
					callback.sendMsg(4031);
				} else if("logintoken_info".equals(verifyType)) {
					callback.message	= "appkey is not support login";
					callback.sendMsg(4033);
				}
				return false;
			}

			if (config != null && config.hasType(verifyType)) {
				Pair<Pair<Integer, String>, CacheTtlConfig> pair = fetchRemoteConfig(callback.context, null);
				if (pair.first != null) {
					callback.message = pair.first.second;
					callback.sendMsg(pair.first.first);
					return false;
				} else {
					config = pair.second;
					callback.fetched = true;
				}
			}
			
			// Success needs a config whose hasType is false: it is handed to the callback and
			// configInit is set. Otherwise 2006 is sent.
			if (config != null && !config.hasType(verifyType)) {
				callback.cacheConfig = config;
				VerifySDK.getInstance().configInit.set(true);
				return true;
			} else {
				callback.sendMsg(2006);
				return false;
			}
		} catch (Throwable e) {
			// Exceptions return false without sending a code on the callback.
			Logger.error("VerifyConfig", "getServerConfig error:" + e);
			return false;
		}
	}
	
	public boolean hasConfig() {
		if (config != null) {
			return true;
		}

		String configStr = ConfigPrefs.getConfig(null);

		if (configStr != null) {
			try {
				config = CacheTtlConfig.fromJson(configStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return config != null;
	}
	
	public interface FetchListener {
		/**
		 * 云端获取配置开始时调用
		 */
		void onFetchStart();
		
		/**
		 * 云端获取配置结束时调用
		 */
		void onFetchEnd();
	}
}
