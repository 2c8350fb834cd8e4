/*
 * Reports a click on an operation popup. It sends a GET request under POPUPS_CLICK carrying
 * popup_id, and writes a timestamped log line only in debug mode.
 */
package com.quavatro.cyvozo.business.room.manager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class RoomTipNetManager {


    public static Observable<HttpResponse2<BaseModel>> clickOperationPopup(String popupsId, HttpCallback<HttpResponse2<BaseModel>> httpCallback) {
        ReqOperationPopupsClickedParam param = new ReqOperationPopupsClickedParam();
        param.popup_id = popupsId;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("SHF--clickOperationWindow---> " + System.currentTimeMillis());
        }
        // The caller's callback goes to HttpRequester along with the param, and the same request
        // is also returned as an Observable.
        return HttpRequester.requestGet(param, new HttpResponse2(BaseModel.class), httpCallback, (byte) 0);
    }


    @ApiAnnotations.RequestSpec(urlKey = "POPUPS_CLICK", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqOperationPopupsClickedParam extends ParamEntity {
        public String popup_id;
    }

}
