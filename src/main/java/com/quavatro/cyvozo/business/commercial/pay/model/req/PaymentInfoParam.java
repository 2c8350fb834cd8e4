/*
 * Request parameters for the "PAYMENT_INFO" URL key, built with InkeDefaultURLBuilder; unlike the
 * other channel fields here, channel is a String.
 */
package com.quavatro.cyvozo.business.commercial.pay.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "PAYMENT_INFO", urlBuilder = InkeDefaultURLBuilder.class)
public class PaymentInfoParam extends ParamEntity {

    public String channel;
}
