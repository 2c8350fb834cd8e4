/*
 * Groups three GET requests for statistics data: a user's totals, a user's contribution list read
 * by start and count, and a room's totals. Each builds its own parameter class, whose annotation
 * gives the URL key. No callback is passed, so results only reach whoever subscribes to the
 * returned Observable.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountInOutResultModel;

import rx.Observable;

/**
 * 深层的数据展示API集合
 */
public class UserInOutApi {
	
	 /**
	  * The private constructor keeps the class to static use.
	  */
	 private UserInOutApi() {
	    }
	 
	 /**
     * 获取用户数据统计
     * 
     * @param id
     * @return
     */
    public static Observable<HttpResponse2<UserAccountInOutResultModel>> getUserStatisticInOut(final int id) {
    	UserStatisticCountRequestParams params = new UserStatisticCountRequestParams();
    	// The int id is sent as its decimal string, while the contribution request keeps id as an
    	// int.
    	params.id = String.valueOf(id);
        // A null callback leaves all result and error handling to the Observable's subscriber.
        return HttpRequester.requestGet(params, new HttpResponse2(UserAccountInOutResultModel.class), null, (byte) 0);
    }
    
    /**
     * 获取观众贡献度(房间内计算数据)
     * @param id
     * @param start
     * @param count
     * @return
     */
    public static Observable<HttpResponse2<GiftContributorListModel>> getUserStatisticContribution(int id, int start, int count) {
    	UserStatisticContributionRequestParams params = new UserStatisticContributionRequestParams();
    	params.id = id;
    	// start and count are passed as given, with no check for negative values or for the size
    	// of a page.
    	params.start = start;
    	params.count = count;
    	return HttpRequester.requestGet(params, new HttpResponse2(GiftContributorListModel.class), null, (byte) 0);
    }
    
    /**
     * 获取用户的关注数,送出钻钱数和禮物數数据统计
     *
     * @param id
     * @return
     */
    public static Observable<HttpResponse2<UserAccountInOutResultModel>> getRoomStatisticInOut(final int id) {
    	RoomStatisticCountRequestParams params = new RoomStatisticCountRequestParams();
    	// A room id, not a user id, though both totals requests parse into
    	// UserAccountInOutResultModel.
    	params.room_id = String.valueOf(id);
        return HttpRequester.requestGet(params, new HttpResponse2(UserAccountInOutResultModel.class), null, (byte) 0);
    }

    /**
     * 获取用户数据统计RequestSpec
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_STATISTIC_INOUT", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserStatisticCountRequestParams extends ParamEntity {
        String id;
    }
    
    /**
     * 获取用户贡献度RequestSpec
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_STATIATIC_CONTRIBUTION", urlBuilder = InkeDefaultURLBuilder.class)
    private static class UserStatisticContributionRequestParams extends ParamEntity {
    	int id;
    	int start;
    	int count;
    }
    
    /**
     * 获取用户的关注数,送出钻钱数和禮物數数据统计RequestSpec
     */
    @ApiAnnotations.RequestSpec(urlKey = "DATING_ROOM_BUSI_STATISTIC", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RoomStatisticCountRequestParams extends ParamEntity {
        String room_id;
    }
}
