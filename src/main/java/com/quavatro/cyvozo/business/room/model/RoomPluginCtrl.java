/*
 * Issues the room plugin and voting requests for a live room. Each static method fills a
 * package-private parameter class whose RequestSpec annotation names its url key, issues a GET and
 * returns the Observable, forwarding any HttpCallback the caller passes. Plugin lists and voting
 * status go through HttpRequester, while voting results call requestGet on the HttpClient
 * singleton obtained from the application context.
 */
package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.roomhavefun.model.VotingModel;
import com.quavatro.cyvozo.business.room.roomhavefun.model.VotingStatusModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 房间插件联网控制器
 */
public class RoomPluginCtrl {

    /**
     * Convenience form that passes null as the callback, for callers that only subscribe to the
     * returned Observable.
     */
    public static rx.Observable<HttpResponse2<RoomPluginModel>> getRoomPlugins(String live_type) {
        return getRoomPluginsWithCallback(null, live_type);
    }

    public static rx.Observable<HttpResponse2<RoomPluginModel>> getRoomPluginsWithCallback(HttpCallback<HttpResponse2<RoomPluginModel>> callback, String live_type) {
        RequestPluginModelParam entity = new RequestPluginModelParam();
        entity.live_type = live_type;
        return HttpRequester.requestGet(entity, new HttpResponse2<RoomPluginModel>(RoomPluginModel.class), callback, (byte) 0);
    }

    public static rx.Observable<HttpResponse2<VotingStatusModel>> getVotingStatus(String liveid, HttpCallback<HttpResponse2<VotingStatusModel>> callback) {
        RequestVotingStatusParam entity = new RequestVotingStatusParam();
        entity.liveid = liveid;
        return HttpRequester.requestGet(entity, new HttpResponse2<VotingStatusModel>(VotingStatusModel.class), callback, (byte) 0);
    }

    /**
     * Unlike the two methods above, this one bypasses HttpRequester and calls HttpClient directly
     * with the same argument order; liveid, live_uid and plugin_id are all copied unchecked.
     */
    public static rx.Observable<HttpResponse2<VotingModel>> getVotingResults(String liveid, String live_uid, int plugin_id, HttpCallback<HttpResponse2<VotingModel>> callback) {
        RequestVotingResultsParam entity = new RequestVotingResultsParam();
        entity.liveid = liveid;
        entity.live_uid = live_uid;
        entity.plugin_id = plugin_id;
        HttpResponse2<VotingModel> response = new HttpResponse2<VotingModel>(VotingModel.class);
        HttpClient httpClient = HttpClient.getInstance(AppContext.getContext());
        return httpClient.requestGet(entity, response, callback, (byte) 0);
    }


    /**
     * live_type is copied from the caller unchanged; the class is package-private, so only code in
     * this package can build this request.
     */
    @ApiAnnotations.RequestSpec(urlKey = "ROOM_PLUGIN_GET", urlBuilder = InkeDefaultURLBuilder.class)
    static class RequestPluginModelParam extends ParamEntity {
        public String live_type;
    }

    @ApiAnnotations.RequestSpec(urlKey = "VOTING_STATUS", urlBuilder = InkeDefaultURLBuilder.class)
    static class RequestVotingStatusParam extends ParamEntity {
        public String liveid;
    }

    /**
     * Voting results are requested under the VOTING_HINT url key.
     */
    @ApiAnnotations.RequestSpec(urlKey = "VOTING_HINT", urlBuilder = InkeDefaultURLBuilder.class)
    static class RequestVotingResultsParam extends ParamEntity {
        public String liveid;
        public String live_uid;
        public int plugin_id;
    }
}
