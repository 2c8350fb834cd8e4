/*
 * Parameters for CallApi.callOut under the VOICE_CHAT_CALL key. peer_uid comes from the caller,
 * while CallApi fills uid and atom from login and device info.
 */
package com.quavatro.cyvozo.imchat.call.net.params;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "VOICE_CHAT_CALL"
        , urlBuilder = InkeDefaultURLBuilder.class)
public class CallOutParams extends ParamEntity {
    public int peer_uid;
    public int uid;
    public String atom;

}
