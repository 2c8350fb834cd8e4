/*
 * Empty request parameters for the HOME_MENU_CONFIG_V2 endpoint; the annotation alone picks the
 * URL key and the URL builder class.
 */
package com.quavatro.cyvozo.business.me.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "HOME_MENU_CONFIG_V2", urlBuilder = InkeURLBuilder.class)
public class MineDynamicItemsParam extends ParamEntity {
}
