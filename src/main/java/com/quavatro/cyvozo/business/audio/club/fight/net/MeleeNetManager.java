package com.quavatro.cyvozo.business.audio.club.fight.net;

import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeReportDataModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * Requests of a club melee (fight) round; made when the returned Observable is subscribed.
 */
public class MeleeNetManager {

    @ApiAnnotations.RequestSpec(urlKey = "RESIDENT_MELEE_REPORT", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqMeleeReportParam extends ParamEntity {
        public String club_id;
        public String match_id;
        public int page;
    }

    /** One page (from 0) of a round's report: its MVP and the ranking of the club's members. */
    public static Observable<HttpResponse2<MeleeReportDataModel>> getMeleeReport(String clubId, String matchId, int page,
            HttpCallback callback) {
        ReqMeleeReportParam param = new ReqMeleeReportParam();
        param.club_id = clubId;
        param.match_id = matchId;
        param.page = page;
        return HttpRequester.requestGet(param, new HttpResponse2(MeleeReportDataModel.class), callback, (byte) 0);
    }
}
