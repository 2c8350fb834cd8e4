/*
 * Holds the request fields (interest, keyword, location text and latitude/longitude as strings)
 * for the endpoint registered under the GAME_HOMEPAGE key, with its URL built by
 * InkeDefaultURLBuilder.
 */
package com.quavatro.cyvozo.business.tab.newgame.model.gamesearch.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(
        urlKey = "GAME_HOMEPAGE",
        urlBuilder = InkeDefaultURLBuilder.class
)
public class GameSearchParam extends ParamEntity {
    public int interest;
    public String keyword;
    public String latitude;
    public String location;
    public String longitude;
}
