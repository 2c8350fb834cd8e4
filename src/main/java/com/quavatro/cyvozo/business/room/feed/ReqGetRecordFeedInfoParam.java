/*
 * Package-private parameter entity for the record-feed request; its annotation names the URL key
 * and the URL builder class, and liveid is its only field.
 */
package com.quavatro.cyvozo.business.room.feed;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "RECORD_FEED_INFO", urlBuilder = InkeDefaultURLBuilder.class)
class ReqGetRecordFeedInfoParam extends ParamEntity {

    /**
     *直播id
     */
    public String liveid;
}
