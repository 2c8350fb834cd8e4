/*
 * Builds the GET requests for the relation lists, the recent fans list and the aggregated relation
 * counts. loadRelationships picks a request class from the type string and sends the offset, the
 * page size and the user id given as from. It reduces each response to its entity or null, so a
 * failed page arrives as a null item rather than an error. loadRecentFans does the same for the
 * recent fans request, which carries only the id, while loadRoomRelationshipNum passes the raw
 * response and the caller's callback through without mapping.
 */
package com.quavatro.cyvozo.user.relation.model;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;
import rx.schedulers.Schedulers;

public class UserRelationshipModel {

	//关注列表
	@RequestSpec(urlKey = "USER_RELATION_FOLLOWINGS", urlBuilder = InkeDefaultURLBuilder.class)
	private static class ReqUserRelationFollowParam extends ParamEntity {
		public int id;
		public int count;
		public int start;
	}

	//粉丝列表
	@RequestSpec(urlKey = "USER_FANS", urlBuilder = InkeDefaultURLBuilder.class)
	private static class ReqUserRelationFansParam extends ParamEntity {
		public int id;
		public int count;
		public int start;
	}

	//好友列表
	@RequestSpec(urlKey = "USER_RELATION_MUTUAL", urlBuilder = InkeDefaultURLBuilder.class)
	private static class ReqUserRelationFriendParam extends ParamEntity {
		public int id;
		public int count;
		public int start;
	}

	/**
	 * 最近粉丝列表
	 */
	@RequestSpec(urlKey = "USER_RELATION_FANS_RECENT", urlBuilder = InkeDefaultURLBuilder.class)
	private static class ReqUserRelationRecentFansParam extends ParamEntity {
		public int id;
	}

	//聚合人数请求参数
	@RequestSpec(urlKey = "USER_ROOM_RELATION_NUMRELATIONS", urlBuilder = InkeDefaultURLBuilder.class)
	private static class RoomNumRelationsParam extends ParamEntity {
		public int id;
		public String aggs;
	}

	/**
	 * Type keys shared with the presenter and the view, which compare their type string against
	 * them to choose the fans handling and the search hint.
	 */
	public static final String FOLLOW_TYPE = "follow_type";
	public static final String FANS_TYPE = "fans_type";
	public static final String FRIEND_TYPE = "friend_type";


	/**
	 * Each branch fills id, count and start the same way, and only the request class, and so the
	 * URL key, differs. A type that matches none of the three, null included, is sent as the
	 * mutual list request. Example: type fans_type, st 30, count 30 and from 1001 give a fans
	 * request starting at index 30 for user 1001.
	 */
	private static Observable<HttpResponse2<UserRelationshipEntity>> buildRequest(String type, int st, int count, int from) {
		HttpResponse2<UserRelationshipEntity> dataParser = new HttpResponse2(UserRelationshipEntity.class);
		if (FRIEND_TYPE.equals(type)) {
			ReqUserRelationFriendParam param = new ReqUserRelationFriendParam();
			param.count = count;
			param.start = st;
			param.id = from;
			return HttpRequester.requestGet(param, dataParser, null, (byte) 0);
		} else if (FOLLOW_TYPE.equals(type)) {
			ReqUserRelationFollowParam param = new ReqUserRelationFollowParam();
			param.count = count;
			param.start = st;
			param.id = from;
			return HttpRequester.requestGet(param, dataParser, null, (byte) 0);
		} else if (FANS_TYPE.equals(type)) {
			ReqUserRelationFansParam param = new ReqUserRelationFansParam();
			param.count = count;
			param.start = st;
			param.id = from;
			return HttpRequester.requestGet(param, dataParser, null, (byte) 0);
		} else {
			ReqUserRelationFriendParam param = new ReqUserRelationFriendParam();
			param.count = count;
			param.start = st;
			param.id = from;
			return HttpRequester.requestGet(param, dataParser, null, (byte) 0);
		}
	}

	public Observable<UserRelationshipEntity> loadRelationships(final String type, final int st, final int count, final int from) {
		// The request runs on the Schedulers.computation() scheduler, and each response is reduced to its entity,
		// or to null.
		return buildRequest(type, st, count, from)
				.observeOn(Schedulers.computation())
				.map(httpResponse -> {
					return extractRelationship(httpResponse);
				});
	}

	private static UserRelationshipEntity extractRelationship(HttpResponse2<UserRelationshipEntity> httpResponse) {
		if (httpResponse == null || !httpResponse.isSuccess() || httpResponse.getResultEntity() == null) {
			return null;
		}

		return httpResponse.getResultEntity();
	}

	/**
	 * @return 返回聚合的好友，关注，粉丝 的数量
	 */
	public static Observable<HttpResponse2<RoomRelationshipNumEntity>> loadRoomRelationshipNum(HttpCallback httpCallback, int id, String aggs) {
		// aggs is passed through as given, and the callback goes to the requester, unlike the list
		// requests, which pass null.
		RoomNumRelationsParam param = new RoomNumRelationsParam();
		param.id = id;
		param.aggs = aggs;
		return HttpRequester.requestGet(param, new HttpResponse2<>(RoomRelationshipNumEntity.class), httpCallback, (byte) 0);
	}

	/**
	 * @return 返回最近新增的粉丝
	 * 只在粉丝列表时调用
	 */
	public Observable<RecentFansEntity> loadRecentFans(int from) {
		// No start or count is sent, so the recent list is not paged.
		HttpResponse2<RecentFansEntity> dataParser = new HttpResponse2(RecentFansEntity.class);
		ReqUserRelationRecentFansParam param = new ReqUserRelationRecentFansParam();
		param.id = from;
		return HttpRequester.requestGet(param, dataParser, null, (byte) 0)
				.observeOn(Schedulers.computation())
				.map(httpResponse -> {return extractRecentFans(httpResponse);});
	}

	/**
	 * Uses the same null rule as extractRelationship, so the presenter sees a null item for any
	 * failed response.
	 */
	private static RecentFansEntity extractRecentFans(HttpResponse2<RecentFansEntity> httpResponse) {
		if (httpResponse == null || !httpResponse.isSuccess() || httpResponse.getResultEntity() == null) {
			return null;
		}

		return httpResponse.getResultEntity();
	}


}
