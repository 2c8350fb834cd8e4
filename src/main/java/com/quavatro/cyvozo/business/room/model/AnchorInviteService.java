/*
 * Sends invitation requests for a live room: one method fetches the invite list and two others
 * invite either a single user or a batch of users. Each public method fills a fresh private
 * parameter object with the live id and creator id, plus the invite target where there is one,
 * then hands it to HttpRequester and returns the Observable unchanged, so the caller decides
 * threading and subscription. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.business.room.entity.AnchorInivateEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

public class AnchorInviteService {

    /**
     * The list query goes through HttpRequester.requestGet, while both invite calls below go through
     * submit.
     */
    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_INVITE_LIST", urlBuilder = InkeURLBuilder.class)
    private static class AnchorInviteListParams extends ParamEntity {
        private int creator_id;
        private String live_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_INVITE_USER", urlBuilder = InkeURLBuilder.class)
    private static class AnchorInviteParams extends ParamEntity {
        private int creator_id;
        private String live_id;
        private int uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_INVITE_USER_BATCH", urlBuilder = InkeURLBuilder.class)
    private static class AnchorAllInviteParams extends ParamEntity {
        private int creator_id;
        private String live_id;
        private String uids;
    }

    /**
     * Issued as a GET, and the response is parsed into an AnchorInivateEntity.
     */
    public rx.Observable<HttpResponse2<AnchorInivateEntity>> getAnchorInviteList(String live_id, int creator_id){
       AnchorInviteListParams params = new AnchorInviteListParams();
        params.creator_id = creator_id;
        params.live_id = live_id;
        return HttpRequester.requestGet(params,new HttpResponse2<AnchorInivateEntity>(AnchorInivateEntity.class), null, (byte) 0);
    }

    /**
     * Issued through requestPost with one numeric uid; the body is parsed as a plain BaseModel
     * with no typed payload.
     */
    public rx.Observable<HttpResponse2<BaseModel>> inviteUser(String live_id , int creator_id , int uid){
        AnchorInviteParams params = new AnchorInviteParams();
        params.creator_id = creator_id;
        params.live_id = live_id;
        params.uid = uid;
        return HttpRequester.requestPost(params,new HttpResponse2<BaseModel>(BaseModel.class), null, (byte) 0);
    }

    /**
     * Batch form of inviteUser, also a POST; uids is forwarded as a single string without change,
     * so any joining of several ids must be done by the caller.
     */
    public rx.Observable<HttpResponse2<BaseModel>> inviteUsers(String live_id , int creator_id , String uids){
        AnchorAllInviteParams params = new AnchorAllInviteParams();
        params.creator_id = creator_id;
        params.live_id = live_id;
        params.uids = uids;
        return HttpRequester.requestPost(params,new HttpResponse2<BaseModel>(BaseModel.class), null, (byte) 0);
    }
}
