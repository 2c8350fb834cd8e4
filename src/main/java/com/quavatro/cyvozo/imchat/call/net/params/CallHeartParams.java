/*
 * Parameters for CallApi.sendHeartbeat under the VOICE_CHAT_KEEPALIVE key. CallApi fills linkid
 * from its argument, uid from the login service and atom from the device info.
 */
package com.quavatro.cyvozo.imchat.call.net.params;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "VOICE_CHAT_KEEPALIVE"
        , urlBuilder = InkeDefaultURLBuilder.class)
public class CallHeartParams extends ParamEntity {
    public String linkid;
    public int uid;
    public String atom;

}
