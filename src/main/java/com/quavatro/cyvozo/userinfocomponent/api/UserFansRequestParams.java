/*
 * Paged request for the fans list that getFans uses, sent under the key USER_FANS; it has the same
 * id, start and count shape as the followings request.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_FANS")
public class UserFansRequestParams  extends ParamEntity {
    public int id;
    public int start;
    public int count;
}
