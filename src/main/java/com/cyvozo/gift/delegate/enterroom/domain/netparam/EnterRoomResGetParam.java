/*
 * Describes a request bound to the RESOURCE_V2_GET URL key through InkeDefaultURLBuilder, with
 * public update_at and page fields.
 */
package com.cyvozo.gift.delegate.enterroom.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "RESOURCE_V2_GET", urlBuilder = InkeDefaultURLBuilder.class)
public class EnterRoomResGetParam extends ParamEntity {

    public int update_at;

    public int page;
}
