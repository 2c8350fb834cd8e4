/*
 * Request parameters for the endpoint keyed HOMIE_LIVE_INFO, whose URL comes from the builder
 * class named in the annotation. liveid is its one field.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.params;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 直播中的友邻之气 信息
 */
@ApiAnnotations.RequestSpec(urlKey = "HOMIE_LIVE_INFO", urlBuilder = InkeDefaultURLBuilder.class)
public class HomieLiveInfoParams extends ParamEntity {
    public String liveid;
}
