/*
 * Builds a GET request from a param object whose annotation selects the FANS_CLUB_JOINED_CLUB URL
 * key, and returns the response observable parsed into MineFansItemEntity.
 */
package com.quavatro.cyvozo.business.me.domain;

import com.quavatro.cyvozo.business.me.entity.MineFansItemEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class FanTeamNetManager {

    public static rx.Observable<HttpResponse2<MineFansItemEntity>> loadFansTeam(int start) {
        FansTeamItemsParam param = new FansTeamItemsParam();
        param.start = 0;

        return HttpRequester.requestGet(param, new HttpResponse2<>(MineFansItemEntity.class), null, (byte) 0);
    }

    /**
     * The annotation ties this param type to its URL key and URL builder class.
     */
    @ApiAnnotations.RequestSpec(urlKey = "FANS_CLUB_JOINED_CLUB", urlBuilder = InkeURLBuilder.class)
    private static class FansTeamItemsParam extends ParamEntity {
        int start;
    }
}
