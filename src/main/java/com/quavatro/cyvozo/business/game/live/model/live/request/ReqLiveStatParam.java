/*
 * Request description keyed LIVE_STAT. buildLiveStat sets id, url and creator, while live_type
 * keeps its default of game because no builder assigns it.
 */
package com.quavatro.cyvozo.business.game.live.model.live.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "LIVE_STAT", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqLiveStatParam extends ParamEntity {
    public int creator;
    public String id;
    public String url;
    public String live_type = "game";
}
