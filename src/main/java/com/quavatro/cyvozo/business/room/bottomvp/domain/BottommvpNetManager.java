/*
 * Builds the GET request for one page of a room's contributor list. fetchContributors fills a
 * ContributorParam and passes it to HttpRequester, whose Observable yields the reply parsed into
 * ContributorItemModel. The request address is named by the urlKey in the RequestSpec annotation
 * on the parameter class and is built by InkeDefaultURLBuilder.
 */
package com.quavatro.cyvozo.business.room.bottomvp.domain;

import com.quavatro.cyvozo.business.room.bottomvp.domain.entity.ContributorItemModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class BottommvpNetManager {
    public static Observable<HttpResponse2<ContributorItemModel>> fetchContributors(int uid, String roomId, int start, int count) {
        ContributorParam param = new ContributorParam();
        param.uid = uid;
        // The room id travels in the liveid field.
        param.liveid = roomId;
        // start is the offset of the first entry and count the page size; the presenter passes its
        // current list size as start.
        param.start = start;
        param.count = count;
        return HttpRequester.requestGet(param, new HttpResponse2(ContributorItemModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "BILL_BOARD_LIVE_GET", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ContributorParam extends ParamEntity {
        private int count;
        private String liveid;
        private int start;
        private int uid;
    }
}
