/*
 * Request entity for writing the short-video comment switches. The annotation selects the
 * endpoint, and the three public fields carry the user id and both switch values.
 */
package com.quavatro.cyvozo.setting.remind.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "FEED_COMMENT_SET_SWITCH", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqShortVideoSwitchParam extends ParamEntity {
    public int comment_notify_switch;
    public String uid;
    public int unfollowing_comment_switch;
}
