/*
 * Rx interface to fetch user base switches by type and to set one switch's status by id and key.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent.api;

import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.baseswitch.response.UserBaseSwitchResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface UserBaseSwitchService {
	Observable<HttpResponse2<UserBaseSwitchResponse>> request(String type);

	Observable<HttpResponse2<UserBaseSwitchResponse>> update(int id, String key, int status);
}
