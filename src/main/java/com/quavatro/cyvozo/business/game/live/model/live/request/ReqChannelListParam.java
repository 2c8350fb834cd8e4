/*
 * Request description keyed GAME_CHANNEL. buildChannelList copies the caller's tab_key and from
 * into these fields.
 */
package com.quavatro.cyvozo.business.game.live.model.live.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_CHANNEL", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqChannelListParam extends ParamEntity {
    public String from;
    public String tab_key;
}
