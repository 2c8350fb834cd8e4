/*
 * Declares the session-bound request parameters for fetching privilege display information in a
 * batch, bound through its annotation to the PRIVILEGE_SHOW_BATCH URL key and the default URL
 * builder.
 */
package com.quavatro.cyvozo.business.user.privilege.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;

public class UserPrivilegeApi {

    /**
     * 获取 特权展示信息
     */
    @ApiAnnotations.RequestSpec(urlKey = "PRIVILEGE_SHOW_BATCH",
            withSession = true,
            urlBuilder = InkeDefaultURLBuilder.class)
    public static class RequestPrivilegeParams extends ParamEntity {
        public String req_type;
        public ArrayList param;
    }
}
