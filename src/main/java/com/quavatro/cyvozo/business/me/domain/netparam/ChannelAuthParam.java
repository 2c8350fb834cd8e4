/*
 * Empty request parameters for the CHANNEL_AUTH endpoint; the annotation alone picks the URL key
 * and the default URL builder.
 */
package com.quavatro.cyvozo.business.me.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "CHANNEL_AUTH", urlBuilder = InkeDefaultURLBuilder.class)
public class ChannelAuthParam extends ParamEntity {

}
