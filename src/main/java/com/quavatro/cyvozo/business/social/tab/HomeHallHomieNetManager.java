/*
 * Static helpers for three GET endpoints. Each builds a parameter object whose RequestSpec url key
 * selects the endpoint, then returns HttpRequester's observable for it. The paged request stamps
 * every call with a session id held in a static field. That id is renewed only when a listing
 * starts again from offset 0.
 */
package com.quavatro.cyvozo.business.social.tab;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.recommend.model.entity.PartySwitchModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class HomeHallHomieNetManager {

    /**
     * Shared by every caller in the process. It stays empty until the first request with offset 0,
     * and later pages reuse it so they carry the same id.
     */
    private static String sessionId = "";

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_FRIEND_POLYMERIZATION", enabled = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class HomiePartPageParam extends ParamEntity {
        String tab_key;
        String sub_tab_key;
        int channel_id;
        int count;
        int offset;
        String session_id;
    }

    public static Observable<HttpResponse2<HomeRecResultModel>> requestHomiePartPage(String tabKey, int channelId, String subTabKey, int count, int offset) {
        // Offset 0 starts a new listing and takes a new id from the current milliseconds. A call
        // with offset 20 keeps the id set by the preceding offset-0 call.
        if(offset == 0) {
            sessionId = "" + System.currentTimeMillis();
        }
        HomiePartPageParam param = new HomiePartPageParam();
        param.tab_key = tabKey;
        param.sub_tab_key = subTabKey;
        param.channel_id = channelId;
        param.count = count;
        param.offset = offset;
        param.session_id = sessionId;
        // No callback is passed, so results reach the caller only through the returned observable.
        return HttpRequester.requestGet(param, new HttpResponse2<>(HomeRecResultModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "PARTY_SWITCH", enabled = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class PartySwitchParam extends ParamEntity {
        int uid;
    }

    public static Observable<HttpResponse2<PartySwitchModel>> requestPartySwitch(int uid, HttpCallback<HttpResponse2<PartySwitchModel>> callback) {
        PartySwitchParam param = new PartySwitchParam();
        param.uid = uid;
        // The caller's callback is passed along with the returned observable.
        return HttpRequester.requestGet(param, new HttpResponse2<>(PartySwitchModel.class), callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "FRIEND_BROADCAST_LIST", enabled = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class FriendBroadCastParam extends ParamEntity {

    }

    /**
     * The parameter class declares no fields, so this request adds nothing beyond what ParamEntity
     * supplies.
     */
    public static Observable<HttpResponse2<HomeRecResultModel>> requestFriendBroadcast() {
        FriendBroadCastParam param = new FriendBroadCastParam();

        return HttpRequester.requestGet(param, new HttpResponse2<>(HomeRecResultModel.class), null, (byte) 0);
    }
}
