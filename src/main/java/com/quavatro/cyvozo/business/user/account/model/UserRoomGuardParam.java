/*
 * Query parameters for one page of a guard list: publisher and page become request fields, and the
 * RequestSpec marks the request cacheable under the GUARD_PAGE URL key.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GUARD_PAGE", cacheable = true, urlBuilder = InkeDefaultURLBuilder.class)
public class UserRoomGuardParam extends ParamEntity {
    public int publisher;
    public int page;
}
