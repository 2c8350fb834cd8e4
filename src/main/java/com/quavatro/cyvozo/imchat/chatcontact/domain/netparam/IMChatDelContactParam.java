/*
 * Request parameters for deleting one conversation, identified only by peer_id; built by
 * IMChatContactsApi.deleteContact.
 */
package com.quavatro.cyvozo.imchat.chatcontact.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 删除会话接口
 */
@ApiAnnotations.RequestSpec(
        urlKey = "MESSAGE_V2_SESSION_DEl",
        urlBuilder = InkeDefaultURLBuilder.class
)
public class IMChatDelContactParam extends ParamEntity {

    public int peer_id;
}
