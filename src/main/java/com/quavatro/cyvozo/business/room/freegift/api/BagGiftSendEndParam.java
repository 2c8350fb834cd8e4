/*
 * Request parameters for the call keyed PROP_GCMSG. FreeGiftApi.sendBagGiftEnd fills every field,
 * taking sender from the logged-in user, and the annotation supplies the URL key and builder.
 */
package com.quavatro.cyvozo.business.room.freegift.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;

@ApiAnnotations.RequestSpec(
    urlKey = "PROP_GCMSG",
    urlBuilder = InkeURLBuilder.class
)
public class BagGiftSendEndParam extends ParamEntity {
    public int sender;
    public int receiver;
    public int gift_id;
    public String live_id;
    public String combo_code;
    public ArrayList receiver_list;
}
