/*
 * Serves the fan-team purchase screen's two requests, card info and membership relation, by
 * handing the room id and callback straight to GuardNetManager's static request methods. It
 * returns that Observable for the presenter to subscribe to and keep.
 */
package com.quavatro.cyvozo.business.room.guard.presentation.buy;

import com.quavatro.cyvozo.business.room.guard.domain.GuardNetManager;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansGuardCardInfoEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansRelationEntity;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * 守护团购买model
 */
public class FansBuyModel implements FansBuyContract.FansBuyModelApi {


	/**
	 * 获取守护card相关信息
	 */
	@Override
	public Observable<HttpResponse2<FansGuardCardInfoEntity>> getGuardCardInfo(int roomId, HttpCallback<HttpResponse2<FansGuardCardInfoEntity>> callback) {
		// The room id and callback are forwarded as given, with no caching or extra mapping in
		// this layer.
		return GuardNetManager.requestFansGuardCardBaseData(roomId, callback);
	}


	/**
	 * 获取是否加入守护团接口
	 */
	@Override
	public Observable<HttpResponse2<FansRelationEntity>> getFansRelation(int roomId, HttpCallback<HttpResponse2<FansRelationEntity>> callback) {
		return GuardNetManager.requestFansRelation(roomId, callback);
	}

}
