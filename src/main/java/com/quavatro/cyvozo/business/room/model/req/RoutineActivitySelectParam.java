/*
 * Carries bz_type, act_id, live_id and source for url key NEW_ROOM_ICON_SELECT_V2; unlike the
 * other request classes here it uses InkeURLBuilder and leaves the encrypt flag unset.
 */
package com.quavatro.cyvozo.business.room.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "NEW_ROOM_ICON_SELECT_V2", urlBuilder = InkeURLBuilder.class)
public class RoutineActivitySelectParam extends ParamEntity {
    public int bz_type;
    public String act_id;
    public String live_id;
    public String source;
}
