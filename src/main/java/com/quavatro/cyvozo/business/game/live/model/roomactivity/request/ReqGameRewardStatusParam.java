/*
 * Parameters for the reward status GET. RequestSpec binds the class to the GAME_REWARD_STATUS URL
 * key and InkeDefaultURLBuilder, and RoomActivityRequest fills both fields.
 */
package com.quavatro.cyvozo.business.game.live.model.roomactivity.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_REWARD_STATUS",
        urlBuilder = InkeDefaultURLBuilder.class
)
public class ReqGameRewardStatusParam extends ParamEntity {
    public String liveid;
    public int live_uid;
}
