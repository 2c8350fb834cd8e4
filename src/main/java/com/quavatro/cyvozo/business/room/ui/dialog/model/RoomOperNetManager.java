package com.quavatro.cyvozo.business.room.ui.dialog.model;

import com.quavatro.cyvozo.increase.event.collect.EventCollectResultEntity;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * Requests of the room's "more" sheet: the online operations of a live type, the task center
 * status of the viewer, and the viewer's time in the room sent every minute.
 */
public class RoomOperNetManager {

    @ApiAnnotations.RequestSpec(urlKey = "ROOM_ICON_NEW_LIST", urlBuilder = InkeURLBuilder.class)
    private static class OnlineOpersParam extends ParamEntity {
        public String live_type;
    }

    @ApiAnnotations.RequestSpec(urlKey = "TASK_CENTER_IDENTIFY_USER", urlBuilder = InkeURLBuilder.class)
    private static class TaskCenterStatusParam extends ParamEntity {
    }

    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_EVENT_COLLECT", urlBuilder = InkeURLBuilder.class)
    private static class RoomTimeEventParam extends ParamEntity {
        public String event_type = "live_room_time";
        public int live_uid;
        public String live_id;
        public int uid;
        public long start_time;
        public long session_time;
        public long current_time;
    }

    public static Observable<HttpResponse2<RoomOperModel>> getOnlineOpers(String liveType) {
        OnlineOpersParam param = new OnlineOpersParam();
        param.live_type = liveType;
        return HttpRequester.requestGet(param, new HttpResponse2<>(RoomOperModel.class), null, (byte) 0);
    }

    public static Observable<HttpResponse2<RoomOperTaskCenterStatus>> getTaskCenterStatus() {
        return HttpRequester.requestGet(new TaskCenterStatusParam(), new HttpResponse2<>(RoomOperTaskCenterStatus.class), null, (byte) 0);
    }

    /**
     * The viewer's time in the room: when watching began, how long it has lasted and the time now
     * (seconds).
     */
    public static Observable<HttpResponse2<EventCollectResultEntity>> getEventCollect(int creatorId, String liveId, int uid,
                                                                                     long initialTime, long sessionTime, long currentTime) {
        RoomTimeEventParam param = new RoomTimeEventParam();
        param.live_uid = creatorId;
        param.live_id = liveId;
        param.uid = uid;
        param.start_time = initialTime;
        param.session_time = sessionTime;
        param.current_time = currentTime;
        return HttpRequester.requestPost(param, new HttpResponse2<>(EventCollectResultEntity.class), null, (byte) 0);
    }
}
