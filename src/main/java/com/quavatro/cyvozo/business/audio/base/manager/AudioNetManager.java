package com.quavatro.cyvozo.business.audio.base.manager;

import com.quavatro.cyvozo.business.audio.base.entity.AudioHostFinishModel;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicShareEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * Requests of the audio host's finish page: the paged lists of a finished live (sender rank,
 * receiver rank, new fans; the first page also carries the room info) and the earnings share link.
 */
public class AudioNetManager {

    /**
     * key names the list ("sender_rank", "receiver_rank", "fans"; empty for the first page, which
     * also carries room info, viewer count and points); page starts at 1.
     */
    public static Observable<HttpResponse2<AudioHostFinishModel>> fetchLiveEndInfo(String liveId, String key, int page) {
        LiveEndInfoParam param = new LiveEndInfoParam();
        param.live_id = liveId;
        param.type = key;
        param.page = page;
        return HttpRequester.requestGet(param, new HttpResponse2<>(AudioHostFinishModel.class), null, (byte) 0);
    }

    /**
     * The share link (address prefix, title, text) of the host's earnings for the live titled title.
     */
    public static Observable<HttpResponse2<DynamicShareEntity>> fetchEarningsShare(String title) {
        EarningsShareParam param = new EarningsShareParam();
        param.title = title;
        return HttpRequester.requestGet(param, new HttpResponse2<>(DynamicShareEntity.class), null, (byte) 0);
    }

    @RequestSpec(urlKey = "LIVE_END_PAGE_RANK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LiveEndInfoParam extends ParamEntity {
        String live_id;
        String type;
        int page;
    }

    @RequestSpec(urlKey = "LIVE_SHARE_ADDR", urlBuilder = InkeDefaultURLBuilder.class)
    private static class EarningsShareParam extends ParamEntity {
        String title;
    }
}
