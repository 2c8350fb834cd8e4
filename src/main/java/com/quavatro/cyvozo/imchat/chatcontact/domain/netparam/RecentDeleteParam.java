/*
 * Request parameters for shielding an active user by tid. Unlike the contact params, it is
 * cacheable and uses InkeURLBuilder.
 */
package com.quavatro.cyvozo.imchat.chatcontact.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 屏蔽活跃用户
 */
@ApiAnnotations.RequestSpec(
        cacheable = true,
        urlKey = "ADD_ACTIVE_USERS_SHIELD",
        urlBuilder = InkeURLBuilder.class
)
public class RecentDeleteParam extends ParamEntity {
    public int tid;
}
