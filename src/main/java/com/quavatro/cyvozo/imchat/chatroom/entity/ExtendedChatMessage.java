/*
 * Message view that adds income-info and red-package contents on top of the base ChatMessage2
 * contract.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

public interface ExtendedChatMessage extends com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2 {

    IMChatIncomInfoContent getIncom_info();

    IMChatRedPackageContent getRed_package();

}
