/*
 * Request parameters for the LIVE_UPDATE_INFO endpoint, resolved through InkeDefaultURLBuilder,
 * with public fields for the room id, info_type, name, announcement, live_type and sub_live_type.
 */
package com.quavatro.cyvozo.business.room.model.live.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "LIVE_UPDATE_INFO", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqUpdateLiveInfoParam extends ParamEntity {
    /**
     * 房间ID
     */
    public String id;

    public int info_type;

    public String name;

    public String announcement;


    public String live_type;


    public String sub_live_type;
}
