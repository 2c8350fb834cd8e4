/*
 * Parameter entity for the beat request, tied by its annotation to the GAME_BUSINESS_KEEPALIVE URL
 * key. newBeatRequest fills all four string fields from its arguments.
 */
package com.quavatro.cyvozo.business.game.live.teamcar.teamcar.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_BUSINESS_KEEPALIVE", urlBuilder = InkeDefaultURLBuilder.class)
public class GameTeamBeatParam extends ParamEntity {
    public String liveid;
    public String rid;
    public String type;
    public String uid;
}
