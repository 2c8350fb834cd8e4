/*
 * Builds GET requests for the live room's floating window, the floating-window switch and the red
 * packet. Each static method fills a request-parameter object field by field. It pairs that object
 * with an HttpResponse2 typed to the expected result class and passes both to the shared
 * HttpClient, which it gets from the application context. The methods keep no state, and they
 * return the Observable from requestGet as is, leaving subscription to callers. The three fetch
 * methods are package-private and are reached through RoomNetProxy.
 */
package com.quavatro.cyvozo.business.room.proxy;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingSwitchResultModel;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingWindowContainerReqParam;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingWindowReqParam;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.model.FloatingWindowResultModel;
import com.quavatro.cyvozo.business.room.proxy.toc.model.TocRedPacketRequestParam;
import com.quavatro.cyvozo.business.room.proxy.toc.model.TocRedPacketRequstModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class RoomNetManager {

    /**
     * Takes the same six inputs as fetchFloatingWindow, but sends them through
     * FloatingWindowContainerReqParam instead of FloatingWindowReqParam. The two methods differ
     * only in that parameter class, and both decode into FloatingWindowResultModel.
     */
    static Observable<HttpResponse2<FloatingWindowResultModel>> fetchFloatingWindowContainer(String liveid, int publisher, int sex, int lvl, int rank_veri, int bz_type) {
        FloatingWindowContainerReqParam param = new FloatingWindowContainerReqParam();
        param.liveid = liveid;
        param.publisher = publisher;
        param.sex = sex;
        param.lvl = lvl;
        param.rank_veri = rank_veri;
        // The protocol version is fixed at "10" rather than passed in. FloatingWebPresenter
        // appends the same ver=10 to its URL, so the two values have to be changed together.
        param.ver = "10";
        param.bz_type = bz_type;
        // The wrapper is built with the result class, and getResultEntity later returns that type
        // to callers.
        HttpResponse2<FloatingWindowResultModel> responseType = new HttpResponse2<>(
                FloatingWindowResultModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, responseType, null, (byte) 0);
    }

    static Observable<HttpResponse2<FloatingWindowResultModel>> fetchFloatingWindow(String liveid, int publisher, int sex, int lvl, int rank_veri, int bz_type) {
        FloatingWindowReqParam param = new FloatingWindowReqParam();
        param.liveid = liveid;
        param.publisher = publisher;
        param.sex = sex;
        param.lvl = lvl;
        param.rank_veri = rank_veri;
        param.ver = "10";
        param.bz_type = bz_type;
        HttpResponse2<FloatingWindowResultModel> responseType = new HttpResponse2<>(FloatingWindowResultModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, responseType, null, (byte) 0);
    }

    /**
     * Sends only the live id, with no version or business type, unlike the floating-window calls.
     */
    static Observable<HttpResponse2<TocRedPacketRequstModel>> fetchRedPacket(String live_id) {
        TocRedPacketRequestParam param = new TocRedPacketRequestParam();
        param.live_id = live_id;
        HttpResponse2<TocRedPacketRequstModel> responseType = new HttpResponse2<>(TocRedPacketRequstModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, responseType, null, (byte) 0);
    }

    /**
     * Private parameter class for the switch request. The annotation ties it to the
     * ROOM_ICON_CHANNEL_SWITCH URL key and to InkeDefaultURLBuilder.
     */
    @ApiAnnotations.RequestSpec(urlKey = "ROOM_ICON_CHANNEL_SWITCH", urlBuilder = InkeDefaultURLBuilder.class)
    private static class FloatingSwitchReqParam extends ParamEntity {
        public int bz_type;
        public String live_id;
        public int anchor_id;
    }

    /**
     * This method is public, unlike the fetch methods, and RoomNetProxy forwards to it. Its
     * argument order is bz_type, live_id, anchor_id, whereas the fetch methods put the live id
     * first.
     */
    public static Observable<HttpResponse2<FloatingSwitchResultModel>> switchFloatingWindow(int bz_type, String live_id, int anchor_id) {
        FloatingSwitchReqParam param = new FloatingSwitchReqParam();
        param.bz_type = bz_type;
        param.live_id = live_id;
        param.anchor_id = anchor_id;
        HttpResponse2<FloatingSwitchResultModel> responseType = new HttpResponse2<>(FloatingSwitchResultModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, responseType, null, (byte) 0);
    }
}
