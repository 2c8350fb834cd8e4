/*
 * Parameter for getRelationNum, sent under the key USER_RELATION_NUMRELATIONS, with an int id as
 * its only field.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_RELATION_NUMRELATIONS")
public class RelationNumReqParam extends ParamEntity {
    public int id;
}
