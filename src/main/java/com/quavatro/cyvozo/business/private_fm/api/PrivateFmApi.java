/*
 * Sends the private FM request: it fills a PrivateFmParam from its three arguments and returns the
 * GET as an Observable that parses into PrivateFmModelBean.
 */
package com.quavatro.cyvozo.business.private_fm.api;

import com.quavatro.cyvozo.business.private_fm.bean.PrivateFmModelBean;
import com.quavatro.cyvozo.business.private_fm.bean.PrivateFmParam;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public class PrivateFmApi {
    /**
     * The presenter calls this with type 0, an empty tab and uid 0 from playRandom, with type 1
     * from playTab and with type 2 from playSameTab.
     */
    public Observable<HttpResponse<PrivateFmModelBean>> fetchPrivateFm(int type, String tab_key, int live_uid) {
        PrivateFmParam param = new PrivateFmParam();
        param.type = type;
        param.tab_key = tab_key;
        param.live_uid = live_uid;

        return HttpRequester.requestGet(param, new HttpResponse(PrivateFmModelBean.class), null, (byte) 0);
    }
}
