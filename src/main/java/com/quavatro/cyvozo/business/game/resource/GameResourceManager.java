/*
 * Keeps a process-wide map from game id to picture URL, filled from a disk cache and refreshed
 * from the server. init picks the path once per environment name: the first time it fetches with
 * version 0, and later it loads the cached model into the map and then requests with the cached
 * version. Every request sets loading. resourceCallback clears it and, on success, merges the
 * response with the older cache, saves the result and adds its pictures to the map that getPicUrl
 * reads.
 */
package com.quavatro.cyvozo.business.game.resource;

import android.util.SparseArray;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.common.util.CacheUtils;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class GameResourceManager {

	/**
	 * Eager singleton, so every caller and the static getPicUrl share one map and one loading
	 * flag.
	 */
	private static final GameResourceManager instance = new GameResourceManager();

	private GameResourceManager() {
	}

	public static GameResourceManager getInstance() {
		return instance;
	}

	/**
	 * Set by sendRequest and cleared by onFail or handleResponse; only fetchFromServer checks it,
	 * so loadFromCache can start a second request while one is running.
	 */
	private boolean loading = false;

	/**
	 * Stays null until a non-empty model is cached; after that entries are only added or
	 * overwritten, never removed.
	 */
	public SparseArray<String> picUrls = null;

	/**
	 * 根据游戏的ID,获取游戏的图片
	 * @param gameid 游戏ID
	 * @return 图片
	 */
	public static String getPicUrl(int gameid) {
		if (getInstance().picUrls == null) {
			return null;
		} else {
			return getInstance().picUrls.get(gameid);
		}
	}

	public void init() {
		// The key carries the environment name, so each environment decides separately whether it
		// has loaded before.
		String key = "resource_loaded_game" + ServiceLocator.getInstance().getService(ChannelConfig.class).getEnvName();
		if (!PreferenceManager.getInstance().getBoolean(key, false)) {
			fetchFromServer();
		} else {
			loadFromCache();
		}

		// The flag is written as soon as a request is sent, not when it succeeds. A failed first
		// fetch still sends later calls down the cache path, which then requests with version 0 if
		// nothing was cached.
		PreferenceManager.getInstance().putBoolean(key, true);
		PreferenceManager.getInstance().commit();
	}

	/**
	 * The cached model, or null when the cache is missing or unreadable.
	 */
	private GameResourceModel readCachedModel() {
		try {
			return (GameResourceModel) CacheUtils.readObject(CacheUtils.getGameResourceKey(), GameResourceModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从缓存加载
	 */
	public void loadFromCache() {

		GameResourceModel model = readCachedModel();

		int version = 0;
		if (model != null) {
			version = model.version;
			this.cachePics(model);
		}
		// version stays 0 when the cache is missing or unreadable; scale is always 3, as in
		// fetchFromServer.
		this.sendRequest(resourceCallback, version, 3);
	}

	private void cachePics(GameResourceModel model) {
		if (model == null || CollectionUtils.isEmpty(model.gr)) {
			return;
		}

		if (this.picUrls == null) {
			this.picUrls = new SparseArray<String>();
		}
		for (GameResourcePicModel gr : model.gr) {
			if (gr == null) {
				continue;
			}
			// SparseArray.put replaces an existing key, so a later entry with the same id wins.
			this.picUrls.put(gr.id, gr.pic);

		}
	}

	public void fetchFromServer() {
		if (this.loading) {
			return;
		}
		this.sendRequest(resourceCallback, 0, 3);
	}

	@ApiAnnotations.RequestSpec(urlKey = "GAME_RESOURCE",
			urlBuilder = InkeDefaultURLBuilder.class)
	static class ReqGameResourceParam extends ParamEntity {
		public int version;
		public int scale;
	}

	/**
	 * 发送请求获取网络数据
	 */
	private void sendRequest(HttpCallback<HttpResponse2<GameResourceModel>> callback, int version, int scale) {
		// Set before the request is built, so a second fetchFromServer during the call returns
		// early.
		loading = true;
		ReqGameResourceParam param = new ReqGameResourceParam();
		param.version = version;
		param.scale = scale;
		HttpRequester.requestGet(param, new HttpResponse2<GameResourceModel>(GameResourceModel.class), callback, (byte) 0).subscribe();
	}

	HttpCallback<HttpResponse2<GameResourceModel>> resourceCallback = new HttpCallback<HttpResponse2<GameResourceModel>>() {
		@Override
		public void onSuccess(HttpResponse2<GameResourceModel> response) {
			handleResponse(response);
		}

		@Override
		public void onFail(int errCode, String msg) {
			loading = false;
		}
	};

	private void handleResponse(HttpResponse2<GameResourceModel> response) {
		// Cleared before any early return, so a failed or empty response still lets the next fetch
		// run.
		loading = false;
		if (response == null || !response.isSuccess()) {
			return;
		}

		GameResourceModel model = response.getResultEntity();
		if (model == null) {
			return;
		}

		// An empty picture list leaves both the cache and the map unchanged.
		if (CollectionUtils.isEmpty(model.gr)) {
			return;
		}
		// Entries from the older cache that this response does not carry are kept in the model.
		GameResourceModel old = readCachedModel();
		if (old != null && !CollectionUtils.isEmpty(old.gr)) {
			// Example: response ids {1,2} and cached ids {2,3} give fresh = {1,2}, so only old
			// entry 3 is appended; the response's picture for id 2 replaces the cached one.
			SparseArray<String> fresh = new SparseArray<String>();
			for (GameResourcePicModel gr : model.gr) {
				if (gr != null) {
					fresh.put(gr.id, gr.pic);
				}
			}
			for (GameResourcePicModel gr : old.gr) {
				if (gr != null && fresh.indexOfKey(gr.id) < 0) {
					model.gr.add(gr);
				}
			}
		}
		// The saved model keeps the response's version, which loadFromCache later sends back.
		CacheUtils.saveObject(CacheUtils.getGameResourceKey(), model);
		this.cachePics(model);
	}
}
