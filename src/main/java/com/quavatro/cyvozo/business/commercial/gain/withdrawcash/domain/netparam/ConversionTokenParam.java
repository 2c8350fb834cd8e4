/*
 * Parameters for the CONVERSION_TOKEN request, built by InkeDefaultURLBuilder, with the same three
 * fields as ConversionMoneyParam.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "CONVERSION_TOKEN", urlBuilder = InkeDefaultURLBuilder.class)
public class ConversionTokenParam extends ParamEntity {

    /**
     * Defaults to 0 when unset, as does nonce.
     */
    public long timestamp;

    public int nonce;

    public String secret;
}
