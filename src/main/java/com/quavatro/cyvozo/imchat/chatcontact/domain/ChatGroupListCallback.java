/*
 * Callback that hands a loaded list of IMChatGroupListEntity items to its receiver.
 */
package com.quavatro.cyvozo.imchat.chatcontact.domain;

import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatGroupListEntity;

import java.util.List;

public interface ChatGroupListCallback {
    void onGroupListLoaded(List<IMChatGroupListEntity> groupInfos);
}
