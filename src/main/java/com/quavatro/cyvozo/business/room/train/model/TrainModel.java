package com.quavatro.cyvozo.business.room.train.model;

import com.quavatro.cyvozo.business.room.train.entity.TrainResResultEntity;
import com.quavatro.cyvozo.business.room.train.entity.TrainWindowResultEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * The train's requests; each is made when its Observable is subscribed.
 */
public class TrainModel {

    /** The images the train is drawn with. */
    public static Observable<HttpResponse2<TrainResResultEntity>> getTrainRes() {
        return HttpRequester.requestGet(new TrainResParam(), new HttpResponse2(TrainResResultEntity.class), null, (byte) 0);
    }

    /** Claims the reward of a train batch in the given room. */
    public static Observable<HttpResponse2<TrainWindowResultEntity>> getGrantAward(String liveId, int liveUid, String batchNumber) {
        GrantAwardParam param = new GrantAwardParam();
        param.live_id = liveId;
        param.live_uid = liveUid;
        param.batch_number = batchNumber;
        return HttpRequester.requestGet(param, new HttpResponse2(TrainWindowResultEntity.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "TRAIN_RESOURCE", urlBuilder = InkeDefaultURLBuilder.class)
    static class TrainResParam extends ParamEntity {
    }

    @ApiAnnotations.RequestSpec(urlKey = "TRAIN_GRANT_AWARD", urlBuilder = InkeDefaultURLBuilder.class)
    static class GrantAwardParam extends ParamEntity {
        public String live_id;
        public int live_uid;
        public String batch_number;
    }
}
