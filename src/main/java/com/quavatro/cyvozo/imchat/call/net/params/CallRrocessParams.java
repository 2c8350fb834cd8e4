/*
 * Parameters for CallApi.callProcess under the VOICE_CHAT_PRO key. It holds the link id, the
 * process_type code passed through unchanged, and the uid and atom stamped by CallApi.
 */
package com.quavatro.cyvozo.imchat.call.net.params;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "VOICE_CHAT_PRO"
        , urlBuilder = InkeDefaultURLBuilder.class)
public class CallRrocessParams extends ParamEntity {
    public String linkid;
    public int process_type;
    public int uid;
    public String atom;

}
