/*
 * Request parameter with no fields; its annotation alone selects the effect-category endpoint, and
 * EffectNetManager sends it as is.
 */
package com.quavatro.cyvozo.dynamiccomponent.net.param;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GET_FEED_EFFECT_CATEGORY", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqEffectCategoryParam extends ParamEntity {

}
