/*
 * Parameter for loadUserRelation and getUserRelation, sent under the key USER_RELATION_RELATION;
 * unlike the other relation parameters, its id is a String, not an int.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * description: 获取用户和用户之间的关系
 */
@ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_RELATION_RELATION")
public class RequestUserRelationParams extends ParamEntity {
    public String id;

}
