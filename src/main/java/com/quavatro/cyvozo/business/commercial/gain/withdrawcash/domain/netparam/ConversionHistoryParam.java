/*
 * Paging parameters for the CONVERSION_HISTORY request, built through InkeDefaultURLBuilder.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "CONVERSION_HISTORY", urlBuilder = InkeDefaultURLBuilder.class)
public class ConversionHistoryParam extends ParamEntity {
    /**
     * Start offset and page size; both default to 0 when left unset.
     */
    public int start;

    public int count;
}
