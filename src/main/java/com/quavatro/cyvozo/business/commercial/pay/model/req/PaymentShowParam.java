/*
 * Request parameters with no fields of their own, bound by annotation to "CHARGE_PAYMENT_SHOW" and
 * built with InkeDefaultURLBuilder.
 */
package com.quavatro.cyvozo.business.commercial.pay.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "CHARGE_PAYMENT_SHOW", urlBuilder = InkeDefaultURLBuilder.class)
public class PaymentShowParam extends ParamEntity {
}
