/*
 * Paging parameters for the red-packet history request keyed CASH_CONVERSION_MONEY_HISTORY, shaped
 * like ConversionHistoryParam but bound to a different URL key.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 红包流水请求参数
 */
@ApiAnnotations.RequestSpec(urlKey = "CASH_CONVERSION_MONEY_HISTORY", urlBuilder = InkeDefaultURLBuilder.class)
public class RedBaoHistoryParam extends ParamEntity {

    /**
     * Both start and count default to 0.
     */
    public int start;

    public int count;
}
