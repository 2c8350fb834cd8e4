/*
 * Builds GET requests for mic-link data. Each static method fills a private ParamEntity subclass
 * and passes it to HttpRequester.requestGet, with an HttpResponse2 built from the expected entity
 * class, and returns the resulting rx Observable. The RequestSpec annotation on each parameter
 * class names the URL key and URL builder, so the endpoint follows from the parameter type and not
 * from the method.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn;

import com.quavatro.cyvozo.business.audio.club.domain.entity.AudioClubLinkStateModle;
import com.quavatro.cyvozo.business.audio.club.domain.entity.RealClubUsers;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEndGainEntity;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEnterEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class LinkNetManager {

    public static Observable<HttpResponse2<LinkEndGainEntity>> getLinkEndGain(String liveId, String link_id) {
        LinkEndGainParam param = new LinkEndGainParam();
        param.liveid = liveId;
        param.linkId = link_id;
        // The null argument and byte 0 are the same trailing arguments used by every request in
        // this class.
        return HttpRequester.requestGet(param, new HttpResponse2(LinkEndGainEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<LinkEnterEntity>> getLinkEnter(String liveId) {
        LinkEnterParam param = new LinkEnterParam();
        param.liveid = liveId;
        return HttpRequester.requestGet(param, new HttpResponse2(LinkEnterEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<MultiLinkApplyListEntity>> getNewLinkList(String liveId) {
        GetNewLinkListReq req = new GetNewLinkListReq();
        req.id = liveId;
        // live_type is fixed to normal, so this method cannot ask for another live type.
        req.live_type = "normal";
        return HttpRequester.requestGet(req, new HttpResponse2(MultiLinkApplyListEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<AudioClubLinkStateModle>> getClubLinkState(String liveId) {
        ReqClubLinkParam param = new ReqClubLinkParam();
        param.liveid = liveId;
        return HttpRequester.requestGet(param, new HttpResponse2(AudioClubLinkStateModle.class), null, (byte) 0);
    }

    /**
     * The page and count arguments always overwrite the field defaults of 1 and 50, so callers
     * wanting those defaults must pass 1 and 50 themselves.
     */
    public static Observable<HttpResponse2<RealClubUsers>> getRealClubUsers(String liveId, int uid, int page, int count) {
        RealUserParam param = new RealUserParam();
        param.liveid = liveId;
        param.uid = uid;
        param.page = page;
        param.count = count;
        return HttpRequester.requestGet(param, new HttpResponse2(RealClubUsers.class), null, (byte) 0);
    }

    /**
     * Uses InkeURLBuilder, while the other parameter classes here use InkeDefaultURLBuilder.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LINK_LIVE_SOCIAL_INVITE_USERS", urlBuilder = InkeURLBuilder.class)
    private static class RealUserParam extends ParamEntity {
        public String liveid;
        public int uid;
        public int page = 1;
        public int count = 50;
    }

    @ApiAnnotations.RequestSpec(urlKey = "GET_PREMIT_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqClubPermissionParam extends ParamEntity {
        String liveId;
        int uid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "LINK_SOCIAL_USERS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqClubLinkParam extends ParamEntity {
        String liveid;
        int page = 1;
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_LINK_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetNewLinkListReq extends ParamEntity {
        /**
         * The live id goes in a field named id here, where the other parameter classes use liveid.
         */
        String id;
        String live_type;
    }

    @ApiAnnotations.RequestSpec(urlKey = "ROOM_LINK_ENTRY", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LinkEnterParam extends ParamEntity {
        String liveid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_LINK_STATISTIC", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LinkEndGainParam extends ParamEntity {
        /**
         * getLinkEndGain fills both ids from its two string arguments.
         */
        String linkId;
        String liveid;
    }
}
