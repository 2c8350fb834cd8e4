/*
 * Parameters for the business user info GET under the GAME_BUSINESS_USERINFO URL key.
 * requestUserInfo fills every field and puts the caller's tuid into id.
 */
package com.quavatro.cyvozo.business.game.live.model.roomactivity.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_BUSINESS_USERINFO",
        urlBuilder = InkeDefaultURLBuilder.class
)
public class ReqGameUserInfoParam extends ParamEntity {
    public int id;
    public int luid;
    public String liveid;
    public String tab_key;
    public String from;
}
