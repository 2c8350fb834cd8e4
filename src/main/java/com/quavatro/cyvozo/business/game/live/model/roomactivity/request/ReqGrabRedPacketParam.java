/*
 * Parameters for the red packet grab, sent as a GET under the GAME_REDPKG_GRAB URL key with
 * InkeDefaultURLBuilder. requestGrabRedPacket copies liveid, bid and business into it.
 */
package com.quavatro.cyvozo.business.game.live.model.roomactivity.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_REDPKG_GRAB",
        urlBuilder = InkeDefaultURLBuilder.class
)
public class ReqGrabRedPacketParam extends ParamEntity {
    public String liveid;
    public String bid;
    public String business;
}
