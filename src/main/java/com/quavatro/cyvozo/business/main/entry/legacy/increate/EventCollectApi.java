package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import com.quavatro.cyvozo.increase.event.collect.EventCollectResultEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/**
 * The user milestones EventCollectManager reports, each sent as one event through the growth
 * event collection request of increase.event.collect.EventCollectApi.
 */
public class EventCollectApi {

    static final String EVENT_HALL_VISIBLE = "hall_visible";
    static final String EVENT_HALL_VISIBLE_FIRST = "hall_visible_first";
    static final String EVENT_PERFECTED_USER_INFO = "perfected_user_info";
    static final String EVENT_USER_GUIDE_FINISHED = "user_guide_finished";

    /** The hall was shown; first is true for the first time in this process. */
    public static Observable<HttpResponse<EventCollectResultEntity>> collectOnHallVisible(boolean first) {
        return submit(first ? EVENT_HALL_VISIBLE_FIRST : EVENT_HALL_VISIBLE);
    }

    public static Observable<HttpResponse<EventCollectResultEntity>> collectOnPerfectedUserInfo() {
        return submit(EVENT_PERFECTED_USER_INFO);
    }

    public static Observable<HttpResponse<EventCollectResultEntity>> collectOnUserGuideFinished() {
        return submit(EVENT_USER_GUIDE_FINISHED);
    }

    private static Observable<HttpResponse<EventCollectResultEntity>> submit(String eventType) {
        return com.quavatro.cyvozo.increase.event.collect.EventCollectApi.submitEvent(eventType, null);
    }
}
