/*
 * Parameters for the CONVERSION_MONEY request, built by InkeDefaultURLBuilder; its fields match
 * those of ConversionTokenParam exactly.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "CONVERSION_MONEY", urlBuilder = InkeDefaultURLBuilder.class)
public class ConversionMoneyParam extends ParamEntity {

    /**
     * The primitive timestamp and nonce default to 0 if never assigned.
     */
    public long timestamp;

    public int nonce;

    public String secret;
}
