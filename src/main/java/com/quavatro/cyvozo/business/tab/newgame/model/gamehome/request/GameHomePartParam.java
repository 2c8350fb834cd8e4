/*
 * Query parameters for a part request, bound to the GAME_REFRESH URL key, carrying a keyword and
 * count from loadHalls plus the last known location.
 */
package com.quavatro.cyvozo.business.tab.newgame.model.gamehome.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_REFRESH", urlBuilder = InkeDefaultURLBuilder.class)
public class GameHomePartParam extends ParamEntity {
    public int count;
    public String keyword;
    public String latitude;
    public String location;
    public String longitude;
}
