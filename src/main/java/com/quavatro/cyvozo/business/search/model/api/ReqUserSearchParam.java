/*
 * Parameters for user search; start and count are strings that requestUserSearch fills from ints,
 * and apiv defaults to 2.0.
 */
package com.quavatro.cyvozo.business.search.model.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 类描述: 搜索用户
 */
@ApiAnnotations.RequestSpec(urlKey = "USER_SEARCH", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqUserSearchParam extends ParamEntity {
    public float apiv = 2.0f;
    public String start;
    public String count;
    public String keyword;
}
