/*
 * In-memory chat message as the chat UI shows it, implementing ChatMessage2 over a text, image or
 * voice payload, a status, a sender and timestamps. It is filled by the full constructor or reset
 * in place by the initUIMessage overloads, which return this for chaining. Several interface
 * getters return constants: local id 0, seq id 0, and null for tips and the user card. isEquals
 * decides whether two instances show the same message, matching by id and then by text or image.
 */
package com.quavatro.cyvozo.group.chat.entity;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatUser;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageEntity;

import java.util.Date;

/**
 * UI消息
 */
public class GroupUiMessageEntity implements ProguardKeep, ChatMessage2 {
    private long msgId;
    private String uiText;

    /**
     * Status code; isEquals treats a compared message with status 4 as different even when the ids
     * match.
     */
    private int uiStatus;
    private Date uiCreatedAt;
    private ChatUser uiUser;
    private Image uiImage;
    private Voice uiVoice;
    private String uiSeqId;
    private String errorMsg;
    private long timestamp;

    private String send_user_id;
    private String receive_user_id;


    private int type;

    /**
     * Public and set by no constructor, so getIMChatContent returns null until a caller assigns
     * it.
     */
    public IMChatContent content;

    public GroupUiMessageEntity(long msgId, String uiSeqId,
                                ChatUser uiUser, String text, Date date, int status, String errorMsg,long timestamp) {
        this.msgId = msgId;
        this.uiSeqId = uiSeqId;
        this.uiText = text;
        this.uiUser = uiUser;
        this.uiCreatedAt = date;
        this.uiStatus = status;
        this.errorMsg = errorMsg;
        this.timestamp=timestamp;
    }

    /**
     * Resets id, text, user and date but leaves status, seq id, error, timestamp and payloads
     * untouched, so a reused instance keeps those values.
     */
    public GroupUiMessageEntity initUIMessage(long msgId,
                                              ChatUser user, String text, Date date) {
        this.msgId = msgId;
        this.uiText = text;
        this.uiUser = user;
        this.uiCreatedAt = date;
        return this;
    }

    /**
     * Same as the overload above, but stamps the creation time with the current moment.
     */
    public GroupUiMessageEntity initUIMessage(long msgId, ChatUser user,
                                              String text) {
        this.msgId = msgId;
        this.uiText = text;
        this.uiUser = user;
        uiCreatedAt = new Date();
        return this;
    }

    @Override
    public Long getLocalIdId() {
        return 0L;
    }

    @Override
    public String getMsgUiId() {
        // The numeric id as text, so msgId 42 yields "42"; isEquals compares these strings.
        return String.valueOf(msgId);
    }

    @Override
    public long getMsgUiSeqId() {
        return 0;
    }

    @Override
    public String getMsgUiText() {
        return uiText;
    }

    @Override
    public IMChatContent getIMChatContent() {
        return content;
    }

    @Override
    public String getMsgUiErrorMsg() {
        return errorMsg;
    }

    @Override
    public String getTipsMsg() {
        return null;
    }

    @Override
    public Date getMsgUiCreatedAt() {
        // Returns a copy so callers cannot change the stored date, and throws NullPointerException
        // when the date is null, for example after the constructor was given a null date.
        return (Date) uiCreatedAt.clone();
    }

    @Override
    public ChatUser getMsgUiUser() {
        return uiUser;
    }

    public void setMsgUiUser(ChatUser user) {
        uiUser = user;
    }


    /**
     * Null when no image is attached; Image.content is private but readable here because Image is
     * a nested class.
     */
    public String getImageContent() {
        return uiImage == null ? null : uiImage.content;
    }

    @Override
    public int getMsgUiStatus() {
        return uiStatus;
    }

    @Override
    public UiMessageEntity.UserCard getUserModel() {
        return null;
    }

    public void setUiSeqId(String seqId) {
        uiSeqId = seqId;
    }

    @Override
    public String getUiSeqId() {
        return uiSeqId;
    }

    public void setUiText(String uiText) {
        this.uiText = uiText;
    }

    public void setUiCreatedAt(Date uiCreatedAt) {
        this.uiCreatedAt = uiCreatedAt;
    }

    public void setImage(Image image) {
        uiImage = image;
    }

    public void setVoice(Voice voice) {
        this.uiVoice = voice;
    }

    /**
     * Does nothing when no voice is attached.
     */
    public void setVoiceUnRead(int unRead) {
        if( uiVoice!=null) {
            uiVoice.unRead = unRead;
        }
    }

    /**
     * 比较两个消息是否相等
     *
     * @param o 要比较的消息
     * @return 是否相等
     */
    @Override
    public boolean isEquals(ChatMessage2 o) {
        // An argument of any other type is never equal. The ids must match and the other message's
        // status must not be 4. Then, if both texts are non-empty, the texts decide; otherwise
        // both must carry an image with equal content. Example: same id and texts "hi" and "hi"
        // gives true, while same id with one empty text and no images gives false.
        if (o instanceof GroupUiMessageEntity) {
            GroupUiMessageEntity uiMessageEntity = (GroupUiMessageEntity) o;

            if (TextUtils.equals(uiMessageEntity.getMsgUiId(), getMsgUiId())) {
                if(o.getMsgUiStatus()== 4){
                    return  false;
                }
            } else {
                return  false;
            }
            //如果文本都有值,直接比较文本
            if (!TextUtils.isEmpty(uiMessageEntity.getMsgUiText()) && !TextUtils.isEmpty(getMsgUiText())) {
                return TextUtils.equals(uiMessageEntity.getMsgUiText(), getMsgUiText());
            }
             // Two messages that have no usable text and no images are never equal, even with the
             // same id.
             if (uiImage == null||uiMessageEntity.uiImage==null) {
                    return false;
                }
             //图片链接相同,2个消息相等
            return TextUtils.equals(uiImage.content,uiMessageEntity.uiImage.content);
        }
        return false;
    }

    @Override
    public String toString() {
        // The label reads UiMessageEntity and leaves out content, type, error, timestamp and both
        // user id fields.
        return "UiMessageEntity{" +
                "uiId='" + msgId + '\'' +
                ", uiText='" + uiText + '\'' +
                ", uiStatus=" + uiStatus +
                ", uiCreatedAt=" + uiCreatedAt +
                ", uiUser=" + uiUser +
                ", uiImage=" + uiImage +
                ", uiVoice=" + uiVoice +
                ", uiSeqId=" + uiSeqId +
                '}';
    }

    /**
     * Voice payload whose unRead value is changed through setVoiceUnRead.
     */
    public static class Voice implements ProguardKeep {

        public int unRead;
        public String content;

        public Voice(String content) {
            this.content = content;
        }

        public Voice(String content, int unRead) {
            this.content = content;
            this.unRead = unRead;
        }

    }

    public static class Dynamic implements ProguardKeep {
        public String content;

        public Dynamic(String content) {
            this.content = content;
        }
    }

    /**
     * The content is private and read only through getImageContent and isEquals.
     */
    public static class Image implements ProguardKeep {
        private String content;

        public Image(String content) {
            this.content = content;
        }
    }

    public static class UserCard implements ProguardKeep {
        public UserResultModel userResultModel;

        public UserCard(UserResultModel userResultModel) {
            this.userResultModel = userResultModel;
        }
    }

    @Override
    public String getSend_user_id() {
        return send_user_id;
    }

    public void setSend_user_id(String send_user_id) {
        this.send_user_id = send_user_id;
    }

    @Override
    public String getReceive_user_id() {
        return receive_user_id;
    }

    public void setReceive_user_id(String receive_user_id) {
        this.receive_user_id = receive_user_id;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUiStatus() {
        return uiStatus;
    }

    public void setUiStatus(int uiStatus) {
        this.uiStatus = uiStatus;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }
}
