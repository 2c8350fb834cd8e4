/*
 * Query fields for the reward request, addressed through the RED_PACKET_REWARD key.
 * AdRedPacketDomain.getPushRedPacket fills liveid and tid.
 */
package com.cyvozo.gift.floating.adredpacket.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "RED_PACKET_REWARD", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqGetPushAdRedPacketParam extends ParamEntity {

    public String liveid;
    public String tid;
}
