/*
 * Holds two network calls. discernVoice posts a voice resource under UPLOAD_RESOURCE with the
 * current uid, the live id and a pass-through event. checkVoicePubWhiteList reads the "voice_chat"
 * config and decides whether an id may use voice.
 */
package com.quavatro.cyvozo.business.room.manager;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.DiscernVoiceModel;
import com.quavatro.cyvozo.business.room.model.VoicePubWhiteListModel;
import com.quavatro.cyvozo.business.room.ui.event.PubRecordWelMsgEvent;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.HashMap;

import rx.Observable;

/**
 * 直播网络
 */

public class RoomPubNetManager {

    @ApiAnnotations.RequestSpec(urlKey = "UPLOAD_RESOURCE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqDiscernParam extends ParamEntity {
        String res_type;
        int userid;
        String res;
        String liveid;
        PubRecordWelMsgEvent pass_through;
    }

    /**
     * 上传语音资源（res_type 为 voice）
     */
    public static Observable<HttpResponse2<DiscernVoiceModel>> discernVoice(PubRecordWelMsgEvent pass_through, String res, String liveid) {
        ReqDiscernParam param = new ReqDiscernParam();
        param.res_type = "voice";
        // The uid is read from LoginService each time the method is called, not cached.
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        param.userid = uid;
        param.res = res;
        param.liveid = liveid;
        param.pass_through = pass_through;
        HttpResponse2<DiscernVoiceModel> response2 = new HttpResponse2<DiscernVoiceModel>(DiscernVoiceModel.class);
        return HttpRequester.requestPost(param, response2, null, (byte) 0);
    }


    public static Observable<Boolean> checkVoicePubWhiteList(String id) {
        // An empty id gives false without making any config request.
        if (TextUtils.isEmpty(id)) {
            return Observable.just(false);
        }
        return ServiceLocator.getInstance().getService(RawConfigService.class).reqConfig("0", "voice_chat", VoicePubWhiteListModel.class).map(httpResponse2 -> isInWhiteList(id, httpResponse2));
    }

    /**
     * Returns false for a null response, a null entity, an unsuccessful response or null data. A
     * true global_switch allows every id. Otherwise only an id mapped to true is allowed. For
     * example, with white_list {"42": true}, id "42" gives true, while id "7" or a null list gives
     * false.
     */
    private static Boolean isInWhiteList(String id, HttpResponse2<VoicePubWhiteListModel> httpResponse2) {
        if (httpResponse2 == null) {
            return false;
        }
        if (httpResponse2.getResultEntity() == null) {
            return false;
        }
        if (!httpResponse2.isSuccess()) {
            return false;
        }

        VoicePubWhiteListModel.DataBean model = httpResponse2.getResultEntity().data;

        if (model == null) {
            return false;
        }

        if (model.global_switch) {
            return true;
        }

        HashMap<String, Boolean> white = model.white_list;

        if (white == null) {
            return false;
        }

        Boolean value = white.get(id);

        return value != null && value;
    }
}
