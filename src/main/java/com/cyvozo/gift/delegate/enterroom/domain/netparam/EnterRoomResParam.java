/*
 * Describes a request bound to the COMMON_RESOURCE URL key through InkeDefaultURLBuilder, with no
 * fields of its own.
 */
package com.cyvozo.gift.delegate.enterroom.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "COMMON_RESOURCE", urlBuilder = InkeDefaultURLBuilder.class)
public class EnterRoomResParam extends ParamEntity {


}
