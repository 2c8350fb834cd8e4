/*
 * Request parameters for the LIVE_REPORT_REASON endpoint, resolved through InkeDefaultURLBuilder,
 * carrying a single type value with the request.
 */
package com.quavatro.cyvozo.business.room.model.live.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "LIVE_REPORT_REASON", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqReportReasonParam extends ParamEntity {
	
	public String type;
    
}
