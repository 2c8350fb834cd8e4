/*
 * Request description keyed LIVE_START. id, name and stat start null, while the remaining fields
 * start with defaults that a caller may overwrite.
 */
package com.quavatro.cyvozo.business.game.live.model.live.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "LIVE_START", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqStartLiveParam extends ParamEntity {
    public String id;
    public String name;
    public String stat;
    public String relate_id = "";
    public String city = "";
    public String location = "";
    public String gps_position = "";
    /**
     * tab_key starts as a fixed preset key and live_type as game, the same live_type default that
     * ReqLiveStatParam uses.
     */
    public String tab_key = "7A3EA0ECD91632C8";
    public String live_type = "game";
}
