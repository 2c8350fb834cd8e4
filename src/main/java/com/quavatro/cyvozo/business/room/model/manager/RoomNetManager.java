/*
 * Requests an alternative live stream address for a stream URL and live id, and treats the reply
 * body as that address. The encrypted LIVE_ADDR_ALTERNATIVE param goes through HttpRequester with
 * the caller's callback. LiveAddrResponse keeps the raw body as addr and derives needSwitch from
 * it.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import org.json.JSONObject;

import rx.Observable;

public class RoomNetManager {
    private static final String TAG = "RoomNetManager";

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_ADDR_ALTERNATIVE", encrypt = true, urlBuilder = InkeDefaultURLBuilder.class)
    public static class LiveAddrAlterNativeParam extends ParamEntity {
        String url;
        String id;
        int type;
    }

    /**
     * 请求备用流地址接口
     */
    public static Observable<LiveAddrResponse> requestLiveAddr(String liveurl, String liveId, int type, HttpCallback<LiveAddrResponse> callback) {
        // The param fields are package-private and set only here; type is passed through
        // unchanged.
        LiveAddrAlterNativeParam addrParam = new LiveAddrAlterNativeParam();
        addrParam.url = liveurl;
        addrParam.id = liveId;
        addrParam.type = type;
        return HttpRequester.requestGet(addrParam, new LiveAddrResponse(), callback, (byte) 0);
    }

    public static class LiveAddrResponse extends HttpResponse2<String> {
        protected String addr;
        /** Whether the answer carries an address the player should switch to. */
        public boolean needSwitch;

        public LiveAddrResponse() {
            super(String.class);
        }

        /**
         * The whole body becomes the address, and jo is not read. Parsing succeeds for any
         * non-null body, so an empty body counts as a success with needSwitch false, while a null
         * body fails.
         */
        @Override
        public boolean parse(String body, JSONObject jo) {
            addr = body;
            needSwitch = addr != null && !addr.isEmpty();
            return addr != null;
        }

        public String getAddr() {
            return addr;
        }
    }
}
