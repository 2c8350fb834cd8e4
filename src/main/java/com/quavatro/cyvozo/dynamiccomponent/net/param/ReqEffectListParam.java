/*
 * Request parameter for the effect-list endpoint; EffectNetManager sets ids to the caller's string
 * and type to "0".
 */
package com.quavatro.cyvozo.dynamiccomponent.net.param;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GET_FEED_EFFECT_LIST", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqEffectListParam extends ParamEntity {
    public String type;
    public String ids;
}
