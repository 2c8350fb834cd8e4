/*
 * Request description keyed GAME_GET_SUBSCREEN_VIDEO. Its one int field, anchor, is set by
 * buildSubScreenVideo from the caller's id.
 */
package com.quavatro.cyvozo.business.game.live.model.live.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_GET_SUBSCREEN_VIDEO", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqGameSubScreenVideoParam extends ParamEntity {
    public int anchor;
}
