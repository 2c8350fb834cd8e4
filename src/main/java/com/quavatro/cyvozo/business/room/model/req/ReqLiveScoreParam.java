/*
 * Holds live_time, liveid and uid for the encrypted request under url key USER_GROWTH_INFO, built
 * by InkeDefaultURLBuilder; any field left unset keeps its Java default.
 */
package com.quavatro.cyvozo.business.room.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "USER_GROWTH_INFO", encrypt = true, urlBuilder = InkeDefaultURLBuilder.class)
public class ReqLiveScoreParam extends ParamEntity {

    public long live_time;
    public String liveid;
    public int uid;

}
