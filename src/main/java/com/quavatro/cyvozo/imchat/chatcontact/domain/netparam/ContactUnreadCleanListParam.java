/*
 * Request parameters for clearing the unread counts of every conversation of one contact_type;
 * built by IMChatContactsApi.clearUnreadList.
 */
package com.quavatro.cyvozo.imchat.chatcontact.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 清除会话列表未读数
 */
@ApiAnnotations.RequestSpec(
        urlKey = "MESSAGE_V2_UNREAD_CLEAN_LIST",
        urlBuilder = InkeDefaultURLBuilder.class
)
public class ContactUnreadCleanListParam extends ParamEntity {

    public int contact_type;
}
