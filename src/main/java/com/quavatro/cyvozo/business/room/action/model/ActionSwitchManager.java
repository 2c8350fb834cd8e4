/*
 * Builds the parameters for the room action switch query and sends them as a GET through
 * HttpRequester. It returns the Observable of the parsed ActionSwitchModel response and hands the
 * caller's callback to the same request.
 */
package com.quavatro.cyvozo.business.room.action.model;

import com.quavatro.cyvozo.business.room.action.bean.ActionSwitchModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class ActionSwitchManager {
    /**
     * The arguments arrive as anchorId then uid, so callers must keep that order; liveId and
     * bzType are copied unchanged.
     */
    public static Observable<HttpResponse2<ActionSwitchModel>> fetchActionSwitch(int anchorId, int uid, String liveId, int bzType, HttpCallback<HttpResponse2<ActionSwitchModel>> callback) {
        ActionSwitchParam param = new ActionSwitchParam();
        param.uid = uid;
        param.anchor_id = anchorId;
        param.live_id = liveId;
        param.bz_type = bzType;
        return HttpRequester.requestGet(param, new HttpResponse2(ActionSwitchModel.class), callback, (byte) 0);
    }

    /**
     * The annotation gives the URL key and builder class for this parameter type, and the public
     * fields carry the values sent.
     */
    @ApiAnnotations.RequestSpec(urlKey = "NEW_ROOM_ICON_SWITCH", urlBuilder = InkeURLBuilder.class)
    private static class ActionSwitchParam extends ParamEntity {
        public int anchor_id;
        public int bz_type;
        public String live_id;
        public int uid;
    }
}
