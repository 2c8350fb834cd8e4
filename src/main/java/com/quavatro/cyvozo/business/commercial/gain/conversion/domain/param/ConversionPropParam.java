package com.quavatro.cyvozo.business.commercial.gain.conversion.domain.param;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/** A conversion of points: the tier, the count, the time and the signature over them. */
@ApiAnnotations.RequestSpec(urlKey = "CASH_CONVERSION_CASH_PROP", urlBuilder = InkeDefaultURLBuilder.class)
public class ConversionPropParam extends ParamEntity {
    public int product_id;
    public int nonce;
    public long timestamp;
    public String secret;
}
