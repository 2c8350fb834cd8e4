/*
 * Request parameters for the ROOM_ANNOUNCEMENT endpoint. The annotation binds the URL key to
 * InkeDefaultURLBuilder, and the public fields carry the creator uid, live type, sub live type and
 * room id.
 */
package com.quavatro.cyvozo.business.room.model.live.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "ROOM_ANNOUNCEMENT", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqLiveAnnouncementParam extends ParamEntity {
    /**
     * 创建者UID
     */
    public int creator_uid;

    public String live_type;


    public String sub_live_type;

    /**
     * 房间ID
     */
    public String id;
}
