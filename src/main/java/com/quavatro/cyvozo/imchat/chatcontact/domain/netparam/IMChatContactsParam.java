/*
 * Request parameters for fetching the conversation list, filled by IMChatContactsApi.getContacts
 * with the version_id and update_time it is given.
 */
package com.quavatro.cyvozo.imchat.chatcontact.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 获取会话列表
 */
@ApiAnnotations.RequestSpec(
        urlKey = "MESSAGE_V2_LIST",
        urlBuilder = InkeDefaultURLBuilder.class
)
public class IMChatContactsParam extends ParamEntity {

    public long version_id;
    public long update_time;
}
