/*
 * Parameters for the team URL GET, bound by RequestSpec to the GAME_TOGETHER_GET URL key and
 * InkeDefaultURLBuilder; requestTeamUrl sets its only field, anchor.
 */
package com.quavatro.cyvozo.business.game.live.model.roomactivity.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_TOGETHER_GET",
        urlBuilder = InkeDefaultURLBuilder.class
)
public class ReqGameTeamUrlParam extends ParamEntity {
    public int anchor;
}
