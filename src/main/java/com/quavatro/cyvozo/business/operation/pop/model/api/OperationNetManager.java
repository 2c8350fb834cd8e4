/*
 * Builds the two popup requests, fetching the current popups and reporting a click on one, and
 * hands each to HttpRequester as a GET. The fetch response is parsed by ParsedResponse straight
 * into an OperationPopModel, while the click response only needs the base model. Each method
 * returns the request Observable and also passes the caller's callback along. Both log a timestamp
 * first, but only when ServiceLocator reports a debug build.
 */
package com.quavatro.cyvozo.business.operation.pop.model.api;

import com.quavatro.cyvozo.business.operation.pop.model.entity.OperationPopModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.wellara.core.framework.ServiceLocator;

import rx.Observable;

public class OperationNetManager {

    private static final String LOG_TAG = "OperationNetManager";

    /**
     * Carries no fields; the annotation alone selects the URL key for the fetch.
     */
    @ApiAnnotations.RequestSpec(urlKey = "POPUPS_GET", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqOperationPopupsParam extends ParamEntity {

    }

    @ApiAnnotations.RequestSpec(urlKey = "POPUPS_CLICK", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqOperationPopupsClickedParam extends ParamEntity {
        public String popup_id;     //运营弹窗的Id
    }

    /**
     * Uses ParsedResponse rather than a plain HttpResponse2 so the whole body becomes the
     * OperationPopModel returned by getResultEntity.
     */
    public static Observable<ParsedResponse<OperationPopModel>> getOperationWindow(HttpCallback<ParsedResponse<OperationPopModel>> httpCallback) {
        ReqOperationPopupsParam reqParam = new ReqOperationPopupsParam();

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("SHF--getOperationWindow---> " + System.currentTimeMillis());
        }
        return HttpRequester.requestGet(reqParam, new ParsedResponse(OperationPopModel.class), httpCallback, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> clickOperationWindow(String popId, HttpCallback<HttpResponse2<BaseModel>> httpCallback) {
        ReqOperationPopupsClickedParam param = new ReqOperationPopupsClickedParam();
        param.popup_id = popId;

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("SHF--clickOperationWindow---> " + System.currentTimeMillis());
        }

        return HttpRequester.requestGet(param, new HttpResponse2(BaseModel.class), httpCallback, (byte) 0);
    }

}
