/*
 * Paged request for the mutual-relations list that getMutualRelations uses, sent under the key
 * USER_RELATION_MUTUAL; it has the same id, start and count shape as the followings and fans
 * requests.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * description: 获取共同关注列表
 */
@ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_RELATION_MUTUAL")
public class UserRelationMutualRequestParams extends ParamEntity {
    public int id;
    public int start;
    public int count;
}
