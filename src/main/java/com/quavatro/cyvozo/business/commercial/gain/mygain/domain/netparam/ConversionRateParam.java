/*
 * Request parameter with no fields of its own: its annotation alone names the conversion-rate URL
 * key and the builder class that forms the URL.
 */
package com.quavatro.cyvozo.business.commercial.gain.mygain.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "CONVERSION_RATE", urlBuilder = InkeDefaultURLBuilder.class)
public class ConversionRateParam extends ParamEntity {
}
