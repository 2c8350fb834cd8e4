/*
 * Request parameters for the MESSAGE_V2_SESSION_DEl_LIST endpoint, carrying only a contact_type;
 * the annotation supplies the URL key and builder.
 */
package com.quavatro.cyvozo.imchat.chatcontact.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(
        urlKey = "MESSAGE_V2_SESSION_DEl_LIST",
        urlBuilder = InkeDefaultURLBuilder.class
)
public class DeleteListParam extends ParamEntity {

    public int contact_type;
}
