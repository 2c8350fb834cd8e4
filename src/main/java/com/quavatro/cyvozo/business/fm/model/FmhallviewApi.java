/*
 * Issues the GET request for the FM hall recommendation list. Unlike the channel request, the
 * caller builds the FmHallParam itself and fetchHallRecommend is an instance method. The param's
 * RequestSpec annotation selects the URL key and InkeURLBuilder, and the response is parsed into
 * HomeRecResultModel.
 */
package com.quavatro.cyvozo.business.fm.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

/**
 * API for FmHallView network loading.
 */
public class FmhallviewApi {

    /**
     * Fetch hall recommendation list.
     *
     * @param param Request parameters (tab_key, offset, t_uids)
     * @return stream of HomeRecResultModel response
     */
    public Observable<HttpResponse2<HomeRecResultModel>> fetchHallRecommend(FmHallParam param) {
        return HttpRequester.requestGet(
                param,
                new HttpResponse2<>(HomeRecResultModel.class),
                null,
                (byte) 0
        );
    }

    @ApiAnnotations.RequestSpec(
            urlBuilder = InkeURLBuilder.class,
            urlKey = "LIVE_AUDIO_HOME"
    )
    public static class FmHallParam extends ParamEntity implements ProguardKeep {
        String tab_key;
        int offset;
        String t_uids;

        /**
         * The fields are package-private, so code outside this package can set tab_key, offset and
         * t_uids only through this constructor; each value is stored as passed.
         */
        public FmHallParam(String tab_key, int offset, String t_uids) {
            this.tab_key = tab_key;
            this.offset = offset;
            this.t_uids = t_uids;
        }
    }
}
