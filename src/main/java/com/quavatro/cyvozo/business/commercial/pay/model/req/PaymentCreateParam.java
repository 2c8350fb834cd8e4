/*
 * Request parameters for the "PAYMENT_CREATE" URL key, built with InkeDefaultURLBuilder, carrying
 * an integer channel and charge id plus manner, extend_act, extend_data and wx_sign strings.
 */
package com.quavatro.cyvozo.business.commercial.pay.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "PAYMENT_CREATE", urlBuilder = InkeDefaultURLBuilder.class)
public class PaymentCreateParam extends ParamEntity {

    public int channel;
    public String manner;
    public int charge_id;
    public String extend_act;
    public String extend_data;
    public String wx_sign;
}
