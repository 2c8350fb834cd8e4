/*
 * Declares a parameter type for the CHANGE_LIVE request built with InkeURLBuilder. It has
 * channel_id preset to "6" and leaves session_id and rec_tab for the caller.
 */
package com.quavatro.cyvozo.business.follow.live.net;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

public class IncreaseFastFollowNetManager {

    @ApiAnnotations.RequestSpec(urlKey = "CHANGE_LIVE", urlBuilder = InkeURLBuilder.class)
    private static class FollowRecommendParam extends ParamEntity {

        public String channel_id = "6";

        public String session_id;

        String rec_tab;
    }

}
