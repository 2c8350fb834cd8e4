/*
 * Request parameter that carries the live id. Its RequestSpec annotation names the
 * COMMON_BONUS_SERVICE URL key and the InkeDefaultURLBuilder class used to build the request URL.
 */
package com.quavatro.cyvozo.business.room.proxy.toc.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "COMMON_BONUS_SERVICE",
		urlBuilder = InkeDefaultURLBuilder.class)
public class TocRedPacketRequestParam extends ParamEntity {
	public String live_id;
}
