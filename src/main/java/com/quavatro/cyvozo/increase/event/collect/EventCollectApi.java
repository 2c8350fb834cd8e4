/*
 * Sends growth events to the server and fetches the per-event delay configuration used by the
 * scheduled collector. submitEvent builds a POST parameter whose nested EventInfo holds the tab
 * key and the last known location. fetchScheduledConfig issues a GET with an empty parameter. Each
 * parameter class is tied to its endpoint only by its RequestSpec url key.
 */
package com.quavatro.cyvozo.increase.event.collect;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.increase.event.collect.scheduled.ScheduledCollectConfigResult;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.io.Serializable;

import rx.Observable;

/**
 * event collect api
 */

public class EventCollectApi {

    /**
     * submit event to server
     *
     * @param eventType wrapped event type
     * @param eventName tab key
     * @return request observable
     */
    public static Observable<HttpResponse<EventCollectResultEntity>> submitEvent(String eventType, String eventName) {
        // EventInfo is built here, so the location sent is the last one LocationManager held when
        // submitEvent was called.
        EventCollectParam param = new EventCollectParam();
        param.event_type = eventType;
        param.event_info = new EventInfo();
        param.event_info.tab_key = eventName;
        return HttpRequester.requestPost(param,
                new HttpResponse<>(EventCollectResultEntity.class), null, (byte) 0);
    }

    /**
     * fetch servers scheduled event config
     *
     * @return http request observable
     */
    public static Observable<HttpResponse<ScheduledCollectConfigResult>> fetchScheduledConfig() {
        return HttpRequester.requestGet(new GetScheduledEventCollectConfigParam(),
                new HttpResponse<>(ScheduledCollectConfigResult.class), null, (byte) 0);
    }

    private static class EventInfo implements ProguardKeep, Serializable {
        public String lng;
        public String lat;
        public String tab_key;
        public String location;

        public EventInfo() {
            LocationInfo info = LocationManager.getInstance().getLastLocation();
            lat = info.latitude;
            lng = info.longitude;
            // Joins the region parts with commas, e.g. province A, city B and district C give
            // "A,B,C". A null part appears as "null" through string concatenation.
            location = info.province + "," + info.city + "," + info.district;
        }
    }

    /**
     * Declares no fields; only its url key matters.
     */
    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_EVENT_TIME_CONFIG", urlBuilder = InkeURLBuilder.class)
    private static class GetScheduledEventCollectConfigParam extends ParamEntity {

    }

    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_EVENT_COLLECT", urlBuilder = InkeURLBuilder.class)
    private static class EventCollectParam extends ParamEntity {

        /**
         * 事件编号
         */
        public String event_type;

        /**
         * 事件信息
         */
        public EventInfo event_info;
    }
}
