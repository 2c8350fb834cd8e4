/*
 * Builds the three requests behind the preview flow and returns each as an rx Observable of an
 * HttpResponse2 typed to its result model. Each params class carries a RequestSpec annotation
 * naming a URL key and the builder class that resolves it. The switch and data calls POST with
 * empty params classes, while the live-info call sends its id by GET.
 */
package com.quavatro.cyvozo.business.login.preview;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class PreviewApi {

    public static Observable<HttpResponse2<PreviewSwitchModel>> fetchPreviewSwitch() {
        HttpResponse2<PreviewSwitchModel> response = new HttpResponse2<>(PreviewSwitchModel.class);
        return HttpRequester.requestPost(new GetPreviewSwitchParams(), response, null, (byte) 0);
    }

    public static Observable<HttpResponse2<PreviewDataModel>> fetchPreviewData() {
        HttpResponse2<PreviewDataModel> response = new HttpResponse2<>(PreviewDataModel.class);
        return HttpRequester.requestPost(new GetPreviewDataParams(), response, null, (byte) 0);
    }

    public static Observable<HttpResponse2<RequestLiveInfoResultEntity>> fetchLiveInfo(String id) {
        RequestLiveInfoParam param = new RequestLiveInfoParam();
        // The only request here that carries a caller-supplied value.
        param.id = id;
        HttpResponse2<RequestLiveInfoResultEntity> response = new HttpResponse2<>(RequestLiveInfoResultEntity.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_LOGIN_VIEW_SWITCH", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetPreviewSwitchParams extends ParamEntity {
    }

    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_LOGIN_VIEW_INFO", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetPreviewDataParams extends ParamEntity {
    }

    /**
     * Uses InkeURLBuilder, unlike the two preview requests above, which share
     * InkeDefaultURLBuilder.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_INFO", urlBuilder = InkeURLBuilder.class)
    private static class RequestLiveInfoParam extends ParamEntity {
        public String id;
    }

}
