package com.quavatro.cyvozo.business.diamond.exchange.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 钻石转映票档位表
 */
@ApiAnnotations.RequestSpec(urlKey = "CONVERSION_LIST_INROOM", urlBuilder = InkeDefaultURLBuilder.class)
public class ConversionRoomListParam extends ParamEntity {
}
