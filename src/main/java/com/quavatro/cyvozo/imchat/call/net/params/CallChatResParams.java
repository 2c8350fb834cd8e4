/*
 * The annotation's URL key and builder define the endpoint for CallApi.getChatResources. The class
 * declares no parameters of its own.
 */
package com.quavatro.cyvozo.imchat.call.net.params;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "VOICE_CHAT_RESOURCE_GET", urlBuilder = InkeDefaultURLBuilder.class)
public class CallChatResParams extends ParamEntity {

}
