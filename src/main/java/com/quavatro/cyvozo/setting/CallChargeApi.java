package com.quavatro.cyvozo.setting;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.setting.entity.CloudVoiceEntity;

import rx.Observable;

/**
 * Requests of the settings page's call charge entry.
 */
public class CallChargeApi {

    /** The cloud voice call settings of the logged-in user; set_switch 1 shows the charge entry. */
    public static Observable<HttpResponse2<CloudVoiceEntity>> fetchCloudVoice() {
        return HttpRequester.requestGet(new CloudVoiceParam(), new HttpResponse2<>(CloudVoiceEntity.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "CLOUD_VOICE_SETTING", urlBuilder = InkeDefaultURLBuilder.class)
    private static class CloudVoiceParam extends ParamEntity {
    }
}
