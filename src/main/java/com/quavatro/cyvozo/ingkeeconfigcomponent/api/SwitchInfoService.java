/*
 * Rx interface with ten switch queries, each emitting an HttpResponse2 that wraps a
 * SwitchResultModel. CyvoZoConfigComponent registers SwitchInfoServiceImpl for it in the
 * ServiceLocator.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent.api;

import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface SwitchInfoService {
	Observable<HttpResponse2<SwitchResultModel>> getSwitchInfo();
	/**
	 * The only query that takes an argument, a switch key; the others take none.
	 */
	Observable<HttpResponse2<SwitchResultModel>> getSwitchInfoByKey(String key);
	Observable<HttpResponse2<SwitchResultModel>> getSwitchList();

	Observable<HttpResponse2<SwitchResultModel>> getSwitchStatus();

	Observable<HttpResponse2<SwitchResultModel>> getSwitchDetail();

	Observable<HttpResponse2<SwitchResultModel>> getSwitchConfig();

	Observable<HttpResponse2<SwitchResultModel>> getSwitchSettings();

	Observable<HttpResponse2<SwitchResultModel>> getSwitchOptions();

	Observable<HttpResponse2<SwitchResultModel>> getSwitchFlags();

	Observable<HttpResponse2<SwitchResultModel>> getSwitchValues();
}
