package com.quavatro.cyvozo.business.commercial.gain.conversion.domain.param;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/** The request for the conversion tiers (the same list the room's exchange shows). */
@ApiAnnotations.RequestSpec(urlKey = "CONVERSION_LIST_INROOM", urlBuilder = InkeDefaultURLBuilder.class)
public class ConversionListParam extends ParamEntity {
}
