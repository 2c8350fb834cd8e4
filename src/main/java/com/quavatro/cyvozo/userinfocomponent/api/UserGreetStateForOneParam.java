/*
 * Greet-state query for a single peer, sent under the key MESSAGE_V2_IS_GREET; UserGreetStateParam
 * is the version that takes a list.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "MESSAGE_V2_IS_GREET")
public class UserGreetStateForOneParam extends ParamEntity {
    public int peer_id;
}
