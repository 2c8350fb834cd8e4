/*
 * Request description keyed LIVE_LINK_ADDR, carrying a slot and a url. Both are Strings that stay
 * null until a caller sets them.
 */
package com.quavatro.cyvozo.business.game.live.model.live.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "LIVE_LINK_ADDR", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqLinkAddrParam extends ParamEntity {
    public String slot;
    public String url;
}
