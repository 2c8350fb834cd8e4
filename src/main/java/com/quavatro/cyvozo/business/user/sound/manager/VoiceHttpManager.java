/*
 * Builds the two voice HTTP requests as Rx Observables: a GET for voice card data and a POST that
 * sets the profile audio. Each endpoint is picked by the urlKey in the RequestSpec annotation on
 * its parameter class, and InkeDefaultURLBuilder turns that key into the URL.
 */
package com.quavatro.cyvozo.business.user.sound.manager;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.user.sound.model.VoiceCardModel;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class VoiceHttpManager {


    public static rx.Observable<HttpResponse2<VoiceCardModel>> fetchVoiceCards() {
        return HttpRequester.requestGet(new voiceCardParam(), new HttpResponse2<VoiceCardModel>(VoiceCardModel.class), null, (byte) 0);
    }

    /**
     * The url should already be the full download address; UploadVoiceSignListener passes base
     * plus relative path.
     */
    public static rx.Observable<HttpResponse2<UserModifyResult>> submitVoiceAudio(String url, int duration) {
        voiceSetParam param = new voiceSetParam();
        AudioDesc audioDesc = new AudioDesc();
        audioDesc.duration = duration;
        audioDesc.url = url;
        param.audio_desc = audioDesc;
        return HttpRequester.requestPost(param, new HttpResponse2<UserModifyResult>(UserModifyResult.class), null, (byte) 0);
    }

    /**
     * Profile update request; its only field is the audio description.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_UPDATE_PROFILE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class voiceSetParam extends ParamEntity {
        public AudioDesc audio_desc;
    }


    /**
     * Parameter class with no fields; the annotation alone selects the endpoint.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_RANDOM_AUDIO_GUIDE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class voiceCardParam extends ParamEntity {

    }

    /**
     * Nested in the profile update parameters as audio_desc, with duration and url.
     */
    public static class AudioDesc implements ProguardKeep {
        public int duration;
        public String url;

    }
}
