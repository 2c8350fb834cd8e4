/*
 * ParamEntity subclass whose uid and liveid fields hold the request values. Its annotation ties
 * the request to the SOCIAL_EXPRESSION_LIST URL key and to InkeDefaultURLBuilder.
 */
package com.quavatro.cyvozo.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "SOCIAL_EXPRESSION_LIST", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqEmojiListModelParam extends ParamEntity {
    public int uid;
    public String liveid;
}
