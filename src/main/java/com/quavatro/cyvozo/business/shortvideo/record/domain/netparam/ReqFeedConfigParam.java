/*
 * Request parameters for fetching feed configuration. The annotation ties this empty class to an
 * endpoint key, so the request carries no fields of its own.
 */
package com.quavatro.cyvozo.business.shortvideo.record.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "GET_FEED_CONFIG")
public class ReqFeedConfigParam extends ParamEntity {

}
