package com.quavatro.cyvozo.imchat.chatroom.entity;

import java.util.Date;

/**
 * Base contract for chat list items; status and seq id drive comparison and ordering.
 */
public interface ChatMessage2 {


    Long getLocalIdId();

    UiMessageEntity.UserCard getUserModel();
    /**
	 * @return the msgUiId
	 */
    String getMsgUiId();
	
	/**
	 * @return the tipsMsg
	 */
    String getTipsMsg();

	/**
	 * @return the msgUiText
	 */
    String getMsgUiText();

    String getMsgUiErrorMsg();

	/**
	 * @return the date
	 */
    Date getMsgUiCreatedAt();

	/**
	 * @return the send user
	 */
    ChatUser2 getMsgUiUser();

    long getMsgUiSeqId();
	/**
	 * uimessage status
	 * @return
	 */
    int getMsgUiStatus();

    /**
     * get chat content
     * warning! may be null
     * @return
     */
    default IMChatContent getIMChatContent() {
        return null;
    }
    // get order seq id
	default String getUiSeqId(){
		return "";
	}
	
	/**
	 * The default of 0 means no timestamp is provided.
	 */
	default long getTimestamp(){
		return 0;
	}
	
	boolean isEquals(ChatMessage2 message);

    String getSend_user_id();

    String getReceive_user_id();

    /**
     * Defaults to 0 for implementers without a type.
     */
    default int getType() {
        return 0;
    }

}
