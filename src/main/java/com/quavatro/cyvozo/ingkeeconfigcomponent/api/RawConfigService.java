/*
 * Rx interface for fetching remote configuration: one entry by module and key, parsed as the given
 * BaseModel type, or several keys at once given as a comma-separated string.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent.api;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface RawConfigService {
	/**
	 * 请求单个配置
	 *
	 * @param module 模块
	 * @param key    Key
	 */
	<T extends BaseModel> Observable<HttpResponse2<T>> reqConfig(String module, String key, Class<T> classZ);

	/**
	 * 批量请求配置
	 */
	<T extends BaseModel> Observable<HttpResponse2<T>> reqBatchConfig(String keys);

}
