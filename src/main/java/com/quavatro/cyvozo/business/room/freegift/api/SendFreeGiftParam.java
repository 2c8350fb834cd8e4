/*
 * Request parameters for the call keyed GROWTH_SEND_GIFT. FreeGiftSendApi.sendFreeGift fills them,
 * with uid set to the logged-in user and live_uid as passed in.
 */
package com.quavatro.cyvozo.business.room.freegift.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(
    urlKey = "GROWTH_SEND_GIFT",
    urlBuilder = InkeURLBuilder.class
)
public class SendFreeGiftParam extends ParamEntity {
    public int uid;
    public int gift_id;
    public int live_uid;
    public String live_id;
    public String combo_code;
}
