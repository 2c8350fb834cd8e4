/*
 * Request description for the push-status lookup. buildPushStatus fills hostId and liveId, and the
 * annotation names the GAME_GET_LIVE_QUALITY url key and InkeDefaultURLBuilder.
 */
package com.quavatro.cyvozo.business.game.live.model.live.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_GET_LIVE_QUALITY", urlBuilder = InkeDefaultURLBuilder.class)
public class LiveStreamPushStatusParam extends ParamEntity {
    public String hostId;
    public String liveId;
}
