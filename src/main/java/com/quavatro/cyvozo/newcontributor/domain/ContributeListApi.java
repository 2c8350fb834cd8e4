package com.quavatro.cyvozo.newcontributor.domain;

import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.newcontributor.entity.HideContributionModel;

import rx.Observable;

/**
 * Requests of the gift contributor board: one page of a user's board for a range (day, week,
 * month, all), the viewer hiding himself on a board, and the owner hiding the whole board.
 * Each request is made when the returned Observable is subscribed.
 */
public class ContributeListApi {

    @ApiAnnotations.RequestSpec(urlKey = "USER_STATIATIC_CONTRIBUTION", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ContributeListParam extends ParamEntity {
        int id;
        int start;
        int count;
        int viewer;
        String type;
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_CONTRIBUTION_HIDE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class HideContributionParam extends ParamEntity {
        String live_id;
        String hide;
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_CONTRIBUTION_HIDE_ALL", urlBuilder = InkeDefaultURLBuilder.class)
    private static class HostHideAllParam extends ParamEntity {
        String action;
    }

    /**
     * @param range "day", "week", "month" or "all"
     */
    public static Observable<HttpResponse2<GiftContributorListModel>> getContributeList(HttpCallback callback,
            int targetUid, int start, int count, int viewerUid, String range) {
        ContributeListParam param = new ContributeListParam();
        param.id = targetUid;
        param.start = start;
        param.count = count;
        param.viewer = viewerUid;
        param.type = range;
        return HttpRequester.requestGet(param, new HttpResponse2(GiftContributorListModel.class), callback, (byte) 0);
    }

    /**
     * @param hide "1" hides the viewer on the board of the live, "0" shows him again
     */
    public static Observable<HttpResponse2<HideContributionModel>> hideContribution(HttpCallback callback,
            String liveId, String hide) {
        HideContributionParam param = new HideContributionParam();
        param.live_id = liveId;
        param.hide = hide;
        return HttpRequester.requestPost(param, new HttpResponse2(HideContributionModel.class), callback, (byte) 0);
    }

    /**
     * @param action "add" hides the owner's whole board, "delete" shows it again
     */
    public static Observable<HttpResponse2<BaseModel>> updateHostHideAll(HttpCallback callback, String action) {
        HostHideAllParam param = new HostHideAllParam();
        param.action = action;
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }
}
