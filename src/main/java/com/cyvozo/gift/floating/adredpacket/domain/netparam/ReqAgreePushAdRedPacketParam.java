/*
 * Query fields for the red packet feedback request. The RequestSpec annotation names the URL key
 * and the builder class used to form its address.
 */
package com.cyvozo.gift.floating.adredpacket.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 红包上报接口
 */
@ApiAnnotations.RequestSpec(urlKey = "RED_PACKET_FEEDBACK", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqAgreePushAdRedPacketParam extends ParamEntity {
    public String liveid;
    public String tid;
    public int agree;
}
