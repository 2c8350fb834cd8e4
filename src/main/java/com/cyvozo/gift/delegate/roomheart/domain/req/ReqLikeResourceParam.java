/*
 * Request parameters for the like-resource call, with no fields of their own. The annotation
 * selects the URL key and the builder that forms the URL.
 */
package com.cyvozo.gift.delegate.roomheart.domain.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "LIKE_RESOURCE", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqLikeResourceParam extends ParamEntity {
}
