/*
 * Request parameters for the call keyed GROWTH_GIFT_GCMSG. FreeGiftApi.sendPolyChat sets each
 * field and takes sender from the logged-in user.
 */
package com.quavatro.cyvozo.business.room.freegift.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(
    urlKey = "GROWTH_GIFT_GCMSG",
    urlBuilder = InkeURLBuilder.class
)
public class PolyChatParam extends ParamEntity {
    public int sender;// 当前用户id
    public int receiver;// 接收礼物的人id
    public int gift_id;// 礼物id
    public String live_id;
    public String combo_code;// 连击code
}
