/*
 * Request parameters for the "CHARGE_GIFT_WALL_PAGE" URL key, built with InkeDefaultURLBuilder,
 * carrying only an integer channel field.
 */
package com.quavatro.cyvozo.business.commercial.pay.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "CHARGE_GIFT_WALL_PAGE", urlBuilder = InkeDefaultURLBuilder.class)
public class PayCardInfoParam extends ParamEntity {

    public int channel;
}
