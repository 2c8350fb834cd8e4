/*
 * Batch greet-state query for getGreetStates, sent under the key MESSAGE_V2_IS_GREETS; it holds a
 * list of peer ids, not a single peer_id.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.List;

@ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "MESSAGE_V2_IS_GREETS")
public class UserGreetStateParam extends ParamEntity {
    public List<Integer> peer_ids;
}
