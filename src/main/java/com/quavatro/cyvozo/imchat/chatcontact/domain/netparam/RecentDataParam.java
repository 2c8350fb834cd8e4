package com.quavatro.cyvozo.imchat.chatcontact.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 获取最近活跃用户列表
 */
@ApiAnnotations.RequestSpec(
        cacheable = true,
        urlKey = "GET_ACTIVE_USERS_LIST",
        urlBuilder = InkeURLBuilder.class
)
public class RecentDataParam extends ParamEntity {
}
