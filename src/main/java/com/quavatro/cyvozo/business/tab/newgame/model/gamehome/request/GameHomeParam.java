/*
 * Query parameters for the full hall request, bound by RequestSpec to the GAME_AGGREGATE URL key;
 * fields carry location and an optional tab key.
 */
package com.quavatro.cyvozo.business.tab.newgame.model.gamehome.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_AGGREGATE", urlBuilder = InkeDefaultURLBuilder.class)
public class GameHomeParam extends ParamEntity {
    public String latitude;
    public String location;
    public String longitude;
    public String tab_key;
}
