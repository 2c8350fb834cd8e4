/*
 * Parameter entity for loading the team car set under the GAME_PASSENGERS URL key. It carries the
 * room id and the host id already converted to text.
 */
package com.quavatro.cyvozo.business.game.live.teamcar.teamcar.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_PASSENGERS", urlBuilder = InkeDefaultURLBuilder.class)
public class GameTeamParam extends ParamEntity {
    public String live_id;
    public String live_uid;
}
