/*
 * Request parameters for the unfollow call, with the URL built under the key
 * USER_RELATION_UNFOLLOW; the int id is the only field.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_RELATION_UNFOLLOW")
public class UnfollowReqParam extends ParamEntity {
    public int id;
}
