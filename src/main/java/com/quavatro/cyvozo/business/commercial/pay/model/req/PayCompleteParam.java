/*
 * Request parameters for the "CHARGE_SUPPORT_COMPLETED_SHOW" URL key, built with
 * InkeDefaultURLBuilder, carrying an order id string and an integer order status.
 */
package com.quavatro.cyvozo.business.commercial.pay.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "CHARGE_SUPPORT_COMPLETED_SHOW", urlBuilder = InkeDefaultURLBuilder.class)
public class PayCompleteParam extends ParamEntity {

    public String order_id;
    public int order_stat;

}
