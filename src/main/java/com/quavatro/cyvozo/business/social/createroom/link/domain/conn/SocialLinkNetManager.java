/*
 * Static entry points for the link-related HTTP GET calls. Each method fills one of the private
 * ParamEntity subclasses and passes it to HttpRequester.requestGet. The RequestSpec annotation on
 * that subclass names the URL key and the URL builder. The call also gets an HttpResponse2
 * wrapping the entity class the response should map to. The caller receives an rx Observable of
 * that wrapped response. The methods share no state and can be called in any order.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn;

import com.quavatro.cyvozo.business.audio.club.domain.entity.RealClubUsers;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyListEntity;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialAudioClubLinkStateModle;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEndGainEntity;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEnterEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class SocialLinkNetManager {
    /**
     * Asks for the end-of-link statistics of one link in one room, identified by room id and link
     * id.
     */
    public static Observable<HttpResponse2<SocialLinkEndGainEntity>> getLinkEndGain(String liveid, String linkId) {
        LinkEndGainParam param = new LinkEndGainParam();
        param.liveid = liveid;
        param.linkId = linkId;
        // The trailing null and (byte) 0 arguments are passed the same way in every request of
        // this class.
        return HttpRequester.requestGet(param, new HttpResponse2(SocialLinkEndGainEntity.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<SocialLinkEnterEntity>> enterLink(String liveid) {
        LinkEnterParam param = new LinkEnterParam();
        param.liveid = liveid;
        return HttpRequester.requestGet(param, new HttpResponse2(SocialLinkEnterEntity.class), null, (byte) 0);
    }

    /**
     * The id is sent as given, and the live type is always fixed to "normal".
     */
    public static Observable<HttpResponse2<MultiLinkApplyListEntity>> getNewLinkList(String id) {
        GetNewLinkListReq req = new GetNewLinkListReq();
        req.id = id;
        req.live_type = "normal";
        return HttpRequester.requestGet(req, new HttpResponse2(MultiLinkApplyListEntity.class), null, (byte) 0);
    }

    /**
     * Reads the club link state of a room through the LINK_HOMIE_USERS key.
     */
    public static Observable<HttpResponse2<SocialAudioClubLinkStateModle>> getClubLinkState(String liveid) {
        ReqClubLinkParam param = new ReqClubLinkParam();
        param.liveid = liveid;
        return HttpRequester.requestGet(param, new HttpResponse2(SocialAudioClubLinkStateModle.class), null, (byte) 0);
    }

    /**
     * uid is an int here, unlike the string ids used elsewhere in this class.
     */
    public static Observable<HttpResponse2<RealClubUsers>> getRealClubUsers(String liveid, int uid) {
        RealUserParam param = new RealUserParam();
        param.liveid = liveid;
        param.uid = uid;
        return HttpRequester.requestGet(param, new HttpResponse2(RealClubUsers.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "LINK_HOMIE_USERS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqClubLinkParam extends ParamEntity {
        String liveid;
        /**
         * page stays at its initializer, so only page 1 is ever requested through
         * getClubLinkState.
         */
        int page = 1;

        private ReqClubLinkParam() {
        }
    }

    @ApiAnnotations.RequestSpec(urlKey = "GET_PREMIT_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqClubPermissionParam extends ParamEntity {
        String liveId;
        int uid;

        private ReqClubPermissionParam() {
        }
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_HOMIE_LINK_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetNewLinkListReq extends ParamEntity {
        String id;
        String live_type;

        private GetNewLinkListReq() {
        }
    }

    @ApiAnnotations.RequestSpec(urlKey = "ROOM_LINK_ENTRY", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LinkEnterParam extends ParamEntity {
        String liveid;

        private LinkEnterParam() {
        }
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_LINK_STATISTIC", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LinkEndGainParam extends ParamEntity {
        String linkId;
        String liveid;

        private LinkEndGainParam() {
        }
    }

    /**
     * This spec uses InkeURLBuilder, while the other specs here use InkeDefaultURLBuilder. It also
     * has public fields, unlike the package-private fields of the others.
     */
    @ApiAnnotations.RequestSpec(urlKey = "HOMIE_INVITE_USERS", urlBuilder = InkeURLBuilder.class)
    private static class RealUserParam extends ParamEntity {
        public String liveid;
        public int uid;

        private RealUserParam() {
        }
    }
}
