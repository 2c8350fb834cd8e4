/*
 * Request entity for reading the short-video comment switches. It has no fields, so its annotation
 * alone names the URL key and builder.
 */
package com.quavatro.cyvozo.setting.remind.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "FEED_COMMENT_GET_SWITCH", urlBuilder = InkeDefaultURLBuilder.class)
public class GetShortVideoSwitchParam extends ParamEntity {
}
