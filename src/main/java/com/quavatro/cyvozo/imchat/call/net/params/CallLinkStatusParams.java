/*
 * Parameters for CallApi.getLinkStatus under the VOICE_CHAT_STAT key. It carries just the linkid,
 * with no uid or device string.
 */
package com.quavatro.cyvozo.imchat.call.net.params;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "VOICE_CHAT_STAT"
        , urlBuilder = InkeDefaultURLBuilder.class)
public class CallLinkStatusParams extends ParamEntity {
    public String linkid;

}
