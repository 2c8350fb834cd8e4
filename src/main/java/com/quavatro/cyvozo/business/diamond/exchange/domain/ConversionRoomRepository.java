/*
 * Builds the GET request for the in-room diamond-to-point tier list. The endpoint comes from the
 * parameter class's RequestSpec annotation, and the response holder is given the model class so
 * the HTTP client knows what to parse into. The caller subscribes and chooses the delivery thread.
 */
package com.quavatro.cyvozo.business.diamond.exchange.domain;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.ConversionPointListModel;
import com.quavatro.cyvozo.business.diamond.exchange.domain.netparam.ConversionRoomListParam;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public class ConversionRoomRepository {
    /**
     * 获取直播间兑换（钻石转映票）表
     */
    public static Observable<HttpResponse<ConversionPointListModel>> fetchConversionRoomList() {
        ConversionRoomListParam param = new ConversionRoomListParam();
        HttpResponse<ConversionPointListModel> rsp = new HttpResponse<>(ConversionPointListModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, rsp, null, (byte) 0);
    }
}
