/*
 * Builds the request for claiming a task reward and returns it as an RxJava Observable of the
 * typed response. requestLevelAward fills a parameter object with the task id and type, adds the
 * id of the current live room when RoomManager has one, and passes it to HttpRequester as a GET.
 * The RequestSpec annotation on the parameter class supplies the url key and builder.
 */
package com.quavatro.cyvozo.increase.level.manager;

import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.increase.level.entity.IncresaseLevelReceiveAwardResult;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

/**
 * 网络请求
 */

public class IncreaseLevelNetManager {

    public static Observable<HttpResponse2<IncresaseLevelReceiveAwardResult>> requestLevelAward(int task_id, int task_type) {
        LevelReceiveAwardParam awardParam = new LevelReceiveAwardParam();
        awardParam.task_id = task_id;
        awardParam.task_type = task_type;
        // This runs synchronously before requestGet, so live_id is in place when the request is
        // built; with no current live it stays null.
        Optional.ofNullable(RoomManager.ins().getCurrentLive()).ifPresent(liveModel -> fillLiveId(awardParam, liveModel));
        // The response body is parsed into IncresaseLevelReceiveAwardResult.
        return HttpRequester.requestGet(awardParam, new HttpResponse2(IncresaseLevelReceiveAwardResult.class), null, (byte) 0);
    }

    private static void fillLiveId(LevelReceiveAwardParam awardParam, LiveModel liveModel) {
        awardParam.live_id = liveModel.id;
    }

    /**
     * 领取任务奖励
     */
    @ApiAnnotations.RequestSpec(urlKey = "ROOM_AWARD_RECV", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LevelReceiveAwardParam extends ParamEntity {
        public int task_id;
        public int task_type;
        public String live_id;
    }

    /**
     * 查询任务描述
     */
    @ApiAnnotations.RequestSpec(urlKey = "ROOM_TASK_DESC", urlBuilder = InkeDefaultURLBuilder.class)
    private static class LevelTaskInfoParam extends ParamEntity {
        public int task_id;
        public int task_type;
    }

}
