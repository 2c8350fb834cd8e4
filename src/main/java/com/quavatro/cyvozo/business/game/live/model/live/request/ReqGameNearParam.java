/*
 * Request description keyed GAME_LIVE_NEAR. Its fields hold a dating purpose, an int interest and
 * a location, with latitude and longitude kept as Strings rather than numbers.
 */
package com.quavatro.cyvozo.business.game.live.model.live.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_LIVE_NEAR", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqGameNearParam extends ParamEntity {
    public String dating_purpose;
    public int interest;
    public String latitude;
    public String location;
    public String longitude;
}
