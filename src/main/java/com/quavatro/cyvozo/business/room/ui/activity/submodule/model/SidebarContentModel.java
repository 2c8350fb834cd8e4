/*
 * Builds parameter objects for two sidebar requests and passes them to HttpRequester, which
 * returns Rx observables of typed responses. fetchRecommendCards posts a paged request for
 * recommended cards. fetchSpecificFocusInfo sends a GET for special-follow details about a
 * creator. The card request attaches a class-wide session id: a call with isRefreshPage false
 * starts a new one, and a call with it true sends the stored one again.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.model;

import com.quavatro.cyvozo.business.room.ui.thirdScreen.bean.SpecificFocusInfo;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class SidebarContentModel {

    /**
     * Shared by every instance and stays empty until the first call with isRefreshPage false, so a
     * true call made before that sends an empty session id.
     */
    public static String sessionId = "";

    /**
     * The annotation binds this parameter class to a url key and a URL builder class.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CHANGE_LIVE", urlBuilder = InkeURLBuilder.class)
    private static class UserRecommendParam extends ParamEntity {

        int channel_id;
        String tab_key;
        int live_uid;
        String rec_tab;
        String token;
        int offset;
        String session_id;
    }

    public Observable<HttpResponse2<FollowRecommendResultEntity>> fetchRecommendCards(int curRoomCreatorId, int offset, String token,
                                                                                       boolean isRefreshPage) {
        UserRecommendParam param = new UserRecommendParam();
        param.channel_id = 0;
        param.rec_tab = "sidebar";
        param.tab_key = "00420191112BETT6";
        param.live_uid = curRoomCreatorId;
        param.token = token;
        param.offset = offset;
        // A new session id is the decimal string of the current epoch milliseconds, so every page
        // fetched under it carries the same id.
        if (!isRefreshPage) {
            sessionId = "" + System.currentTimeMillis();
        }
        param.session_id = sessionId;
        return HttpRequester.requestPost(param, new HttpResponse2(FollowRecommendResultEntity.class)
                , null, (byte) 0);
    }

    /**
     * The creator's uid is sent as liver_uid.
     */
    public Observable<HttpResponse2<SpecificFocusInfo>> fetchSpecificFocusInfo(int creatorId) {
        GetSpecificFocusInfoReqParam param = new GetSpecificFocusInfoReqParam();
        param.liver_uid = creatorId;
        return HttpRequester.requestGet(param, new HttpResponse2(SpecificFocusInfo.class)
                , null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "SUBPROFILE_SPECIAL_FOLLOW_GET", urlBuilder = InkeDefaultURLBuilder.class)
    public static class GetSpecificFocusInfoReqParam extends ParamEntity {

        int liver_uid;
    }
}
