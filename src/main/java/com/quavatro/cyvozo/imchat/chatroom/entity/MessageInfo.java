/*
 * Plain mutable record of one stored message: ids, peer, type, send state, body and the receiver's
 * user info. Identity rests on messageId alone, so two instances with the same messageId count as
 * equal in hash-based collections even if every other field differs.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class MessageInfo {

	public int id;
	public long messageId;
	public int peerId;
	public int peerType;
	public int messageType;
	public int sendState;
	public int isSend;

    public int flags;

	public boolean isFirst = false;
	public UserModel receiveUserInfo = new UserModel();
    public MessageBody messageBody;
    public long createTime;
    public String message;

	public MessageInfo() {
	}

	@Override
	public String toString() {
		return "MessageInfo [id=" + id + ", createtime=" + createTime + ", messageId=" + messageId + ", peerId="
                + peerId + ", peerType=" + peerType + ", messageType=" + messageType + ", sendState=" + sendState
				+ ", isSend=" + isSend + ", isFirst=" + isFirst + ", receiveUserInfo=" + receiveUserInfo + ", message="
                + message + ", _messageBody=" + messageBody + "]";
	}

	/**
	 * Only messageId is compared; id, peerId and the message body are ignored.
	 */
	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (!(obj instanceof MessageInfo))
			return false;
		MessageInfo other = (MessageInfo) obj;
		return this.messageId == other.messageId;
	}

	/**
	 * Folds the high 32 bits of messageId into the low 32 bits, as Long.hashCode does. For
	 * messageId 5 the result is 5.
	 */
	@Override
	public int hashCode() {
		return (int) (this.messageId ^ (this.messageId >>> 32));
	}
}
