package com.quavatro.cyvozo.newcontributor.domain;

import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.newcontributor.entity.GoldenPositionModel;
import com.quavatro.cyvozo.newcontributor.entity.HideContributionModel;
import com.quavatro.cyvozo.newcontributor.entity.SocialGiftContributorListModel;
import com.quavatro.cyvozo.newcontributor.entity.UserDayAccountInOutModel;
import com.quavatro.cyvozo.newcontributor.entity.UserWeekAccountInOutModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountInOutResultModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.RoomGoldCoinModel;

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

    @ApiAnnotations.RequestSpec(urlKey = "USER_STATISTIC_INOUT_DAY", urlBuilder = InkeDefaultURLBuilder.class)
    private static class DayInOutParam extends ParamEntity {
        String id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_STATISTIC_INOUT_WEEK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class WeekInOutParam extends ParamEntity {
        String id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_STATISTIC_INOUT", urlBuilder = InkeDefaultURLBuilder.class)
    private static class TotalInOutParam extends ParamEntity {
        String id;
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

    @ApiAnnotations.RequestSpec(urlKey = "SOCIAL_ROOM_CONTRIBUTION_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RoomContributeListParam extends ParamEntity {
        int room_id;
        int offset;
        String range;
        String type;
    }

    @ApiAnnotations.RequestSpec(urlKey = "SOCIAL_ROOM_CONTRIBUTION_HIDE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RoomHideContributionParam extends ParamEntity {
        int room_id;
        String action;
    }

    @ApiAnnotations.RequestSpec(urlKey = "SOCIAL_ROOM_GOLD_COIN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RoomGoldCoinParam extends ParamEntity {
        int room_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "SOCIAL_ROOM_GOLDEN_POSITION", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GoldenPositionParam extends ParamEntity {
        int room_id;
    }

    /**
     * One page of a social room's board.
     *
     * @param range "day", "week", "month" or "all"
     * @param type  "contribution" (what the room's viewers gave) or "income" (the charm board)
     */
    public static Observable<HttpResponse2<SocialGiftContributorListModel>> requestContributeList(HttpCallback callback,
            int roomId, int offset, String range, String type) {
        RoomContributeListParam param = new RoomContributeListParam();
        param.room_id = roomId;
        param.offset = offset;
        param.range = range;
        param.type = type;
        return HttpRequester.requestGet(param, new HttpResponse2(SocialGiftContributorListModel.class), callback, (byte) 0);
    }

    /**
     * @param action "hide" hides the viewer on the social room's board, "show" shows him again
     */
    public static Observable<HttpResponse2<HideContributionModel>> updateContributionVisibility(HttpCallback callback,
            int roomId, String action) {
        RoomHideContributionParam param = new RoomHideContributionParam();
        param.room_id = roomId;
        param.action = action;
        return HttpRequester.requestPost(param, new HttpResponse2(HideContributionModel.class), callback, (byte) 0);
    }

    /** The gold coins the social room has taken in. */
    public static Observable<HttpResponse2<RoomGoldCoinModel>> getRoomGoldCoin(HttpCallback callback, int roomId) {
        RoomGoldCoinParam param = new RoomGoldCoinParam();
        param.room_id = roomId;
        return HttpRequester.requestGet(param, new HttpResponse2(RoomGoldCoinModel.class), callback, (byte) 0);
    }

    /** Who holds the dating room's golden position. */
    public static Observable<HttpResponse2<GoldenPositionModel>> getGoldenPosition(HttpCallback callback, int roomId) {
        GoldenPositionParam param = new GoldenPositionParam();
        param.room_id = roomId;
        return HttpRequester.requestGet(param, new HttpResponse2(GoldenPositionModel.class), callback, (byte) 0);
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

    /** What the user's board took in today (the header of the day board). */
    public static Observable<HttpResponse2<UserDayAccountInOutModel>> requestDayInOut(HttpCallback callback, String id) {
        DayInOutParam param = new DayInOutParam();
        param.id = id;
        return HttpRequester.requestGet(param, new HttpResponse2(UserDayAccountInOutModel.class), callback, (byte) 0);
    }

    /** What the user's board took in this week. */
    public static Observable<HttpResponse2<UserWeekAccountInOutModel>> requestWeekInOut(HttpCallback callback, String id) {
        WeekInOutParam param = new WeekInOutParam();
        param.id = id;
        return HttpRequester.requestGet(param, new HttpResponse2(UserWeekAccountInOutModel.class), callback, (byte) 0);
    }

    /** The user's account totals: the gold given out and the points taken in. */
    public static Observable<HttpResponse2<UserAccountInOutResultModel>> requestTotalInOut(HttpCallback callback, String id) {
        TotalInOutParam param = new TotalInOutParam();
        param.id = id;
        return HttpRequester.requestGet(param, new HttpResponse2(UserAccountInOutResultModel.class), callback, (byte) 0);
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
