/*
 * Parameters for CallApi.getChatShow under the VOICE_CHAT_SHOW_GET key. peer_id is the only field
 * and comes straight from the caller's argument.
 */
package com.quavatro.cyvozo.imchat.call.net.params;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "VOICE_CHAT_SHOW_GET", urlBuilder = InkeDefaultURLBuilder.class)
public class CallChatShowParams extends ParamEntity {
    public int peer_id;
}
