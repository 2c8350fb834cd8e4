/*
 * Gson-mapped chat contact record whose JSON keys bind to fields through @SerializedName. Identity
 * rests on the user id alone, so equals and hashCode agree, and two records for the same user
 * match whatever their contact id, unread count or latest message.
 */
package com.quavatro.cyvozo.imchat.chatcontact.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class ChatContactEntity {

    @SerializedName("id")
    public int contactId;

    @SerializedName("uid")
    public int userId;

    @SerializedName("userInfo")
    public String userInfo;

    /**
     * Starts as an empty UserModel, so it is non-null after Gson fills an object whose JSON lacks
     * the key.
     */
    @SerializedName("userModel")
    public UserModel userModel = new UserModel();

    @SerializedName("unread")
    public int unreadNum;

    @SerializedName("block")
    public int blockState;

    @SerializedName("updateTime")
    public long updateTime;

    @SerializedName("peerType")
    public int peerType;

    @SerializedName("latestMessage")
    public String latestMessage;

    /**
     * 备注
     */
    public String remark;
    public String alias;

    public int extraFlag;

    public int extraCount;
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(!(o instanceof ChatContactEntity)) return false;

        ChatContactEntity that = (ChatContactEntity) o;

        if(userId != that.userId) return false;
        return true;
    }


    @Override
    public int hashCode() {
        return userId;
    }


    @Override
    public String toString() {
        return "ContactModel [id=" + contactId + ", uid=" + userId + ", userInfo=" + userInfo
                       + ", userModel=" + userModel + ", unread=" + unreadNum + ", block=" + blockState
                       + ", updateTime=" + updateTime + ", peerType=" + peerType + ", latestMessage=" + latestMessage  + "]";
    }
}
