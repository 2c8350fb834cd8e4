/*
 * Request parameters for clearing the unread count of one peer's conversation of a given
 * contact_type; built by IMChatContactsApi.clearUnread.
 */
package com.quavatro.cyvozo.imchat.chatcontact.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 清空未读数接口
 */
@ApiAnnotations.RequestSpec(
        urlKey = "MESSAGE_V2_UNREAD_CLEAN",
        urlBuilder = InkeDefaultURLBuilder.class
)
public class ContactUnreadCleanParam extends ParamEntity {
    public int peer_id;
    public int contact_type;
}
