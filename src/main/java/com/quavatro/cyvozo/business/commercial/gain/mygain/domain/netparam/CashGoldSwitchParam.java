/*
 * Request parameter with no fields of its own: its annotation alone names the cash-to-gold switch
 * URL key and the builder class that forms the URL.
 */
package com.quavatro.cyvozo.business.commercial.gain.mygain.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "CASH_CONVERSION_CASH_TO_GOLD_SWITCH", urlBuilder = InkeDefaultURLBuilder.class)
public class CashGoldSwitchParam extends ParamEntity {
}
