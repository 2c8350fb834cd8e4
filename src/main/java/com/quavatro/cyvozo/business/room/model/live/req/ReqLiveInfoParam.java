/*
 * Request parameters for the LIVE_INFOS endpoint, resolved through InkeDefaultURLBuilder, carrying
 * a room id and a multiaddr value.
 */
package com.quavatro.cyvozo.business.room.model.live.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "LIVE_INFOS", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqLiveInfoParam extends ParamEntity {
	
	public String id;
    
    public String multiaddr;
}
