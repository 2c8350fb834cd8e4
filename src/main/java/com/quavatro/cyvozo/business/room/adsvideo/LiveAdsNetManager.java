/*
 * Builds request parameters for the ad video endpoints and sends each one as a GET, returning an
 * rx Observable of an HttpResponse2. Each nested param class is annotated with a URL key and a URL
 * builder class. Each static method creates its param, copies the IDs into its fields and passes
 * it to the shared HttpClient together with a new HttpResponse2 for the expected entity class.
 * getBusinessConfig differs: it goes through HttpRequester and asks for a single config entry,
 * which AdsConfigManager reads at index 0.
 */
package com.quavatro.cyvozo.business.room.adsvideo;

import com.cyvozo.gift.bizcontrol.domain.netparam.ReqBusinessConfigParam;
import com.cyvozo.gift.bizcontrol.domain.netparam.ReqBusinessControlEntity;
import com.cyvozo.gift.bizcontrol.entity.BusinessConfigModel;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.adsvideo.entity.ClosePlayAdsEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.FinishPlayAdsEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.GetRedEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.ShortCutEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.StartPlayAdsEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class LiveAdsNetManager {

    /**
     * Only urlKey differs between these annotations, and all of them use the same URL builder
     * class.
     */
    @ApiAnnotations.RequestSpec(urlKey = "BUSINESS_VIDEO_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    public static class LiveAdsListParam extends ParamEntity {
        String liveid;
    }

    @ApiAnnotations.RequestSpec(urlKey = "BUSINESS_VIDEO_CLICK", urlBuilder = InkeDefaultURLBuilder.class)
    public static class StartPlayLiveAdsParam extends ParamEntity {
        String liveid;
        String task_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "BUSINESS_VIDEO_END", urlBuilder = InkeDefaultURLBuilder.class)
    public static class FinishPlayLiveAdsParam extends ParamEntity {
        String liveid;
        String task_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "BUSINESS_VIDEO_CLOSE", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ClosePlayLiveAdsParam extends ParamEntity {
        String liveid;
        String task_id;
    }

    @ApiAnnotations.RequestSpec(urlKey = "BUSINESS_GET_REWARDS", urlBuilder = InkeDefaultURLBuilder.class)
    public static class GetRedParam extends ParamEntity {
        String liveid;
        String task_id;
        String r_id;
    }

    /**
     * Unlike the other params, this one carries an int user ID and a picture URL besides the live
     * and task IDs.
     */
    @ApiAnnotations.RequestSpec(urlKey = "BUSINESS_SEND_VIDEO_SHORTCUT", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ShortCutParam extends ParamEntity {
        String liveid;
        String task_id;
        int uid;
        String pic_url;
    }

    /**
     * Requests the ad list for one live room, with the same shape as
     * AdsContract.AdsListApi.requestAdsList.
     */
    public static rx.Observable<HttpResponse2<LiveAdsListEntity>> getLiveAdsList(String liveId) {
        LiveAdsListParam mParam = new LiveAdsListParam();
        mParam.liveid = liveId;

        // A fresh response object is made per call and carries the entity class the result is read
        // as, here LiveAdsListEntity.
        HttpResponse2 httpResponse2 = new HttpResponse2(LiveAdsListEntity.class);
        // Passes the application context, so the client is not tied to an activity. Every request
        // in this class passes null and (byte) 0 unchanged.
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(mParam, httpResponse2, null, (byte) 0);
    }

    /**
     * Reports the start of playback for one ad task in a live room and yields a
     * StartPlayAdsEntity.
     */
    public static rx.Observable<HttpResponse2<StartPlayAdsEntity>> startPlayAds(String liveId, String taskId) {
        StartPlayLiveAdsParam mParam = new StartPlayLiveAdsParam();
        mParam.liveid = liveId;
        mParam.task_id = taskId;

        HttpResponse2 httpResponse2 = new HttpResponse2(StartPlayAdsEntity.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(mParam, httpResponse2, null, (byte) 0);
    }

    /**
     * Reports that playback ended, with the same live and task fields as the start and close
     * requests.
     */
    public static rx.Observable<HttpResponse2<FinishPlayAdsEntity>> finishPlayAds(String liveId, String taskId) {
        FinishPlayLiveAdsParam mParam = new FinishPlayLiveAdsParam();
        mParam.liveid = liveId;
        mParam.task_id = taskId;

        HttpResponse2 httpResponse2 = new HttpResponse2(FinishPlayAdsEntity.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(mParam, httpResponse2, null, (byte) 0);
    }

    /**
     * Reports that the user closed the ad and yields a ClosePlayAdsEntity.
     */
    public static rx.Observable<HttpResponse2<ClosePlayAdsEntity>> closePlayAds(String liveId, String taskId) {
        ClosePlayLiveAdsParam mParam = new ClosePlayLiveAdsParam();
        mParam.liveid = liveId;
        mParam.task_id = taskId;

        HttpResponse2 httpResponse2 = new HttpResponse2(ClosePlayAdsEntity.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(mParam, httpResponse2, null, (byte) 0);
    }

    /**
     * rid is copied into r_id, a field that only this request carries.
     */
    public static rx.Observable<HttpResponse2<GetRedEntity>> getRedPacket(String liveId, String taskId, String rid) {
        GetRedParam mParam = new GetRedParam();
        mParam.liveid = liveId;
        mParam.task_id = taskId;
        mParam.r_id = rid;

        HttpResponse2 httpResponse2 = new HttpResponse2(GetRedEntity.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(mParam, httpResponse2, null, (byte) 0);
    }

    /**
     * Takes the task ID before the live ID, the reverse of the other methods here, so callers must
     * keep this order. It matches ExtraAdsApi.requestShortCut.
     */
    public static rx.Observable<HttpResponse2<ShortCutEntity>> sendShortCut(String taskId, String liveId, int uid, String picUrl) {
        ShortCutParam mParam = new ShortCutParam();
        mParam.task_id = taskId;
        mParam.uid = uid;
        mParam.liveid = liveId;
        mParam.pic_url = picUrl;
        HttpResponse2 httpResponse2 = new HttpResponse2(ShortCutEntity.class);
        return HttpClient.getInstance(AppContext.getContext().getApplicationContext()).requestGet(mParam, httpResponse2, null, (byte) 0);
    }

    /**
     * Builds a config request with one control entry. The values 1, 0, 6001 and 1 are fixed, so
     * every call asks for the same entry.
     */
    public static rx.Observable<HttpResponse2<BusinessConfigModel>> getBusinessConfig() {
        ReqBusinessConfigParam paramEntity = new ReqBusinessConfigParam();
        paramEntity.pt_ver = 1;
        paramEntity.seq = 0;
        ReqBusinessControlEntity entryType = new ReqBusinessControlEntity();
        entryType.buz_id = 6001;
        entryType.entry_id = 1;
        // Only this one entry is added, so AdsConfigManager reads its answer from index 0 of the
        // reply's entries.
        paramEntity.entries.add(entryType);
        // Uses the static HttpRequester instead of HttpClient, so no context is fetched here.
        return HttpRequester.requestGet(paramEntity, new HttpResponse2(BusinessConfigModel.class), null, (byte) 0);
    }
}
