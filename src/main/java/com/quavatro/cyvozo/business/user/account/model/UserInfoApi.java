/*
 * Holds two GET requests, one for a user's badge list under the USER_INFO key and one for an
 * anchor's level data. Each fills a private parameter class whose annotation gives the URL key.
 * getUpStarInfo passes no callback, so its result only reaches the Observable's subscriber, while
 * getLiverLevel also reports to the caller's callback.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.account.model.entity.LiverLevelModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * 获取UpStar任务信息
 */
public class UserInfoApi {

	/**
	 * The private constructor keeps the class to static use.
	 */
	private UserInfoApi(){}

	/**
	 * 获取UpStar任务信息
	 *
	 * @param id
	 * @return
	 */
	public static Observable<HttpResponse2<UserResultModel>> getUpStarInfo(int id) {
		UserInfoUpStarParam param = new UserInfoUpStarParam();
		param.id = id;
		// Every call asks for the "badge_list" request type; only the id varies.
		param.req_type = "badge_list";
		// Parsed as UserResultModel, the same entity type as the profile reply, with a null
		// callback.
		return HttpRequester.requestGet(param, new HttpResponse2(UserResultModel.class),null,(byte) 0);
	}


	/**
	 * 获取主播等级信息
	 *
	 * @param liver_uid
	 * @return
	 */
	public static Observable<HttpResponse2<LiverLevelModel>> getLiverLevel(int liver_uid, HttpCallback<HttpResponse2<LiverLevelModel>> callback) {
		LiverLevelParam param = new LiverLevelParam();
		param.liver_uid = liver_uid;
		// The result goes both to the callback and to any subscriber of the returned Observable.
		return HttpRequester.requestGet(param, new HttpResponse2(LiverLevelModel.class), callback, (byte) 0);
	}

	/**
	 * 获取UpStar任务信息
	 */
	@ApiAnnotations.RequestSpec(urlKey = "USER_INFO", urlBuilder = InkeDefaultURLBuilder.class)
	private static class UserInfoUpStarParam extends ParamEntity {
		public int id;
		public String req_type;
	}

	/**
	 * 获取主播等级信息
	 */
	@ApiAnnotations.RequestSpec(urlKey = "LIVER_GROWTH_INFOS", urlBuilder = InkeDefaultURLBuilder.class)
	private static class LiverLevelParam extends ParamEntity {
		public int liver_uid;
	}

}
