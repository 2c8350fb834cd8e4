/*
 * Concrete chat message used by the UI. One object holds a sender, text, creation date, status,
 * sequence id and a set of optional typed payloads: image, voice, card, business card, gift, gift
 * reminder, feed reminder, dynamic, user card, system text, voice call and push reminder. It
 * implements every view in UiMessageContent by reading the matching payload. Callers build it
 * through a constructor or initUIMessage and attach payloads with setters. Readers then call the
 * view-specific getter, which yields null, or 0 for voice unread, when that payload was never set.
 * Equality uses uiId plus uiSeqId, while isEquals compares message content.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.json.JsonUtils;

import java.util.Date;

public class UiMessageEntity implements ProguardKeep,
        ExtendedChatMessage,
        UiMessageContent,
        UiMessageContent.BusinessCardMessage,
        UiMessageContent.CardMessage,
        UiMessageContent.DynamicMessage,
        UiMessageContent.GiftMessage,
        UiMessageContent.GiftRemindMessage,
        UiMessageContent.ImageMessage,
        UiMessageContent.FeedRemindMessage,
        UiMessageContent.SystemMessage,
        UiMessageContent.UserInfoMessage,
        UiMessageContent.VoiceMessage,
        UiMessageContent.VoiceCallMessage {
    /**
     * Set from the constructors' txId argument. It is exposed boxed through getLocalIdId and as a
     * primitive through getLocalId.
     */
    private long localId;
    /**
     * Part of equals identity and the whole of hashCode. The short constructor fills it with
     * System.currentTimeMillis().
     */
    private long uiSeqId = 0;
    private String uiId;
    private ChatUser uiUser;
    private String uiText;
    private String errorMsg;
    private Date uiCreatedAt;
    private int uiStatus;
    private Image uiImage;
    /**
     * Source of getTipsMsg; it stays null until setUiTip is called.
     */
    private UiTip mUiTip;
    private Voice uiVoice;
    private Card uiCard;
    private BusinessCard uiBusinessCard;
    private FeedRemind uiFeedRemind;
    private String send_user_id;
    private String receive_user_id;
    private Gift uiGift;
    private GiftRemind uiGiftRemind;
    private UserCard userCard;
    private Dynamic uiDynamic;
    private SystemMsg systemMsg;
    private VoiceCall voiceCall;
    private PushRemind uiPushRemind;
    /**
     * Boxed on purpose, so it stays null rather than false until setAttachment is called.
     */
    private Boolean attachment;
    private IMChatRedPackageContent red_package;
    private IMChatIncomInfoContent incom_info;
    /**
     * Returned by getIMChatContent and null until setChatContent is called, which matches the
     * ChatMessage2 default.
     */
    private IMChatContent chatContent;


    /**
     * Returns the type field, which is 0 until setType is called.
     */
    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    /**
     * Sets only the core fields. Payloads, sender and receiver ids, type and chatContent stay null
     * or 0 until their setters run.
     */
    public UiMessageEntity(long txId, String uiId, long uiSeqId, ChatUser uiUser, String uiText,
                           Date uiCreatedAt, int uiStatus, String errorMsg) {
        localId = txId;
        this.uiId = uiId;
        this.uiSeqId = uiSeqId;
        this.uiText = uiText;
        this.uiUser = uiUser;
        this.uiCreatedAt = uiCreatedAt;
        this.uiStatus = uiStatus;
        this.errorMsg = errorMsg;
    }

    /**
     * Same as the core constructor, but also stores the income-info and red-package contents that
     * ExtendedChatMessage exposes.
     */
    public UiMessageEntity(long txId, String uiId, long uiSeqId, ChatUser uiUser, String uiText,
                           Date uiCreatedAt, int uiStatus, String errorMsg, IMChatIncomInfoContent incom_info, IMChatRedPackageContent red_package) {
        localId = txId;
        this.uiId = uiId;
        this.uiSeqId = uiSeqId;
        this.uiText = uiText;
        this.uiUser = uiUser;
        this.uiCreatedAt = uiCreatedAt;
        this.uiStatus = uiStatus;
        this.errorMsg = errorMsg;
        this.incom_info = incom_info;
        this.red_package = red_package;
    }

    /**
     * Convenience form: the sequence id comes from System.currentTimeMillis() and the creation
     * date is now. Status is 0 and errorMsg is null.
     */
    public UiMessageEntity(long txId, String uiId, ChatUser uiUser, String uiText) {
        this(txId, uiId, System.currentTimeMillis(), uiUser, uiText, new Date(), 0, null);
    }

    /**
     * Overwrites id, user, text and date on this instance and returns it for chaining. Sequence
     * id, status and payloads are left untouched.
     */
    public UiMessageEntity initUIMessage(String id, ChatUser user, String content, Date time) {
        uiId = id;
        uiText = content;
        uiUser = user;
        uiCreatedAt = time;
        return this;
    }

    /**
     * Same as the four-argument form, but stamps the creation date with the current time.
     */
    public UiMessageEntity initUIMessage(String id, ChatUser user, String content) {
        uiId = id;
        uiText = content;
        uiUser = user;
        uiCreatedAt = new Date();
        return this;
    }

    @Override
    public Long getLocalIdId() {
        return localId;
    }

    @Override
    public UserCard getUserModel() {
        return userCard;
    }

    @Override
    public String getMsgUiId() {
        return uiId;
    }

    @Override
    public String getMsgUiText() {
        return uiText;
    }

    @Override
    public String getMsgUiErrorMsg() {
        return errorMsg;
    }

    /**
     * Returns null when no UiTip is attached.
     */
    @Override
    public String getTipsMsg() {
        return mUiTip != null ? mUiTip.uiTip : null;
    }

    /**
     * Returns a copy, so changing the result does not change the stored date. uiCreatedAt must be
     * non-null here, because calling clone on null throws NullPointerException. setUiCreatedAt
     * stores the Date it receives without copying it.
     */
    @Override
    public Date getMsgUiCreatedAt() {
        return (Date) uiCreatedAt.clone();
    }

    @Override
    public ChatUser getMsgUiUser() {
        return uiUser;
    }

    /**
     * Returns null when no image payload is set. Image.content is private but readable here
     * because Image is nested in this class.
     */
    @Override
    public String getImageContent() {
        return uiImage == null ? null : uiImage.content;
    }

    @Override
    public long getMsgUiSeqId() {
        return uiSeqId;
    }

    @Override
    public int getMsgUiStatus() {
        return uiStatus;
    }

    @Override
    public IMChatContent getIMChatContent() {
        return chatContent;
    }

    public void setChatContent(IMChatContent chatContent) {
        this.chatContent = chatContent;
    }

    public void setUiSeqId(long uiSeqId) {
        this.uiSeqId = uiSeqId;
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
        uiVoice = voice;
    }

    public void setGift(Gift gift) {
        this.uiGift = gift;
    }

    public void setUiGiftRemind(GiftRemind uiGiftRemind) {
        this.uiGiftRemind = uiGiftRemind;
    }

    public void setUiFeedRemind(FeedRemind uiFeedRemind) {
        this.uiFeedRemind = uiFeedRemind;
    }

    public void setUiDynamic(Dynamic unDynamic) {
        this.uiDynamic = unDynamic;
    }

    public void setVoiceCall(VoiceCall voiceCall) {
        this.voiceCall = voiceCall;
    }

    public void setSystemMsg(SystemMsg systemMsg) {
        this.systemMsg = systemMsg;
    }

    public void setUiUserCard(UserCard userModel){
        this.userCard = userModel;
    }

    public void setUiPushRemind(PushRemind uiPushRemind) {
        this.uiPushRemind = uiPushRemind;
    }

    public PushRemind getUiPushRemind() {
        return uiPushRemind;
    }

    @Override
    public String getVoiceContent() {
        return uiVoice == null ? null : uiVoice.content;
    }

    /**
     * Returns 0 when no voice payload is set, so a caller cannot tell "no voice" apart from an
     * unread value of 0.
     */
    @Override
    public int getVoiceUnRead() {
        return uiVoice != null ? uiVoice.unRead : 0;
    }

    /**
     * Does nothing when no voice payload exists, so setVoice must run first for the value to be
     * kept.
     */
    public void setVoiceUnRead(int unRead) {
        if (uiVoice != null) {
            uiVoice.unRead = unRead;
        }
    }

    @Override
    public String getCardContent() {
        return uiCard != null ? uiCard.content : null;
    }

    @Override
    public String getGiftRemindContent() {
        return uiGiftRemind != null ? uiGiftRemind.content : null;
    }

    @Override
    public String getGiftContent() {
        return uiGift != null ? uiGift.content : null;
    }

    @Override
    public String getBusinessCardContent() {
        return uiBusinessCard != null ? uiBusinessCard.content : null;
    }

    @Override
    public String getLatestFeedContent() {
        return uiFeedRemind != null ? uiFeedRemind.content : null;
    }

    @Override
    public String getDynamicContent() {
        return uiDynamic != null ? uiDynamic.content : null;
    }

    /**
     * Reads from userCard, the same object getUserModel returns, and yields null when none is set.
     */
    @Override
    public com.quavatro.cyvozo.component.api.entity.UserResultModel getUserInfoContent() {
        return userCard != null ? userCard.userResultModel : null;
    }

    @Override
    public String getVoiceCallContent() {
        return voiceCall != null ? voiceCall.content : null;
    }

    @Override
    public String getSystemMsgContent() {
        return systemMsg != null ? systemMsg.content : null;
    }

    /**
     * Returns the Gift object itself, unlike getGiftContent, which returns only its content
     * string.
     */
    public Gift getUIGift() {
        return uiGift;
    }

    public UiTip getUiTip() {
        return mUiTip;
    }

    public void setUiTip(UiTip mUiTip) {
        this.mUiTip = mUiTip;
    }

    public Card getUiCard() {
        return uiCard;
    }

    public void setUiCard(Card uiCard) {
        this.uiCard = uiCard;
    }

    public void setUiBusinessCard(BusinessCard uiBusinessCard) {
        this.uiBusinessCard = uiBusinessCard;
    }

    /**
     * Content comparison, separate from equals. Both entities must share a message id, and
     * TextUtils.equals treats two null ids as matching. The other message must not have status 4.
     * Then one kind of content is compared, tried in this order: text when both texts are
     * non-empty, else image content when both have images, else card content when both have cards.
     * Example: ids "a" and "a", texts "" and "hi", both with image "x", gives true through the
     * image branch.
     */
    @Override
    public boolean isEquals(ChatMessage2 message) {
        if (message instanceof UiMessageEntity) {

            UiMessageEntity uiTextMessagea = (UiMessageEntity) message;

            if (!TextUtils.equals(uiTextMessagea.getMsgUiId(), getMsgUiId())) {
                return false;
            }
            // Only the argument's status is checked; this instance's own status is not.
            if (message.getMsgUiStatus() == 4) {
                return false;
            }
            // Text wins even if images or cards differ. If only one side has text, the check falls
            // through to the payload branches.
            if (!TextUtils.isEmpty(uiTextMessagea.getMsgUiText()) && !TextUtils.isEmpty(getMsgUiText())) {
                return TextUtils.equals(uiTextMessagea.getMsgUiText(), getMsgUiText());
            } else if (uiImage != null && uiTextMessagea.uiImage != null) {
                return TextUtils.equals(uiImage.content, uiTextMessagea.uiImage.content);
            } else if (uiCard != null && uiTextMessagea.uiCard != null) {
                return TextUtils.equals(uiCard.content, uiTextMessagea.uiCard.content);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Both uiIds must be non-null and equal, and the sequence ids must match. Text, status and
     * payloads are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UiMessageEntity)) {
            return false;
        }
        UiMessageEntity other = (UiMessageEntity) obj;
        return uiId != null && other.uiId != null && uiId.equals(other.uiId) && uiSeqId == other.uiSeqId;
    }

    /**
     * Keeps only the low 32 bits of uiSeqId. This agrees with equals, because equal entities share
     * uiSeqId. For example, uiSeqId 4294967297, which is 2^32 + 1, hashes to 1.
     */
    @Override
    public int hashCode() {
        return (int) uiSeqId;
    }




    /**
     * Serializes the whole entity, payloads included, through JsonUtils.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public static class PushRemind implements ProguardKeep {
        public String content;

        public PushRemind(String content) {
            this.content = content;
        }
    }

    public static class Image implements ProguardKeep {
        private String content;

        public Image(String content) {
            this.content = content;
        }
    }

    /**
     * The single-argument constructor leaves unRead at 0.
     */
    public static class Voice implements ProguardKeep {
        public String content;
        public int unRead;

        public Voice(String content) {
            this.content = content;
        }


        public Voice(String content, int unRead) {
            this.content = content;
            this.unRead = unRead;
        }
    }

    public static class Card implements ProguardKeep {
        public String content;

        public Card(String content) {
            this.content = content;
        }
    }
    public static class BusinessCard implements ProguardKeep {
        public String content;

        public BusinessCard(String content) {
            this.content = content;
        }
    }

    public static class Gift implements ProguardKeep {
        public String content;

        public Gift(String content) {
            this.content = content;
        }
    }

    public static class GiftRemind implements ProguardKeep {
        public String content;

        public GiftRemind(String content) {
            this.content = content;
        }
    }


    public static class UserCard implements ProguardKeep {
        public UserResultModel userResultModel;

        public UserCard(UserResultModel userResultModel) {
            this.userResultModel = userResultModel;
        }
    }

    public static class FeedRemind implements ProguardKeep {
        public String content;

        public FeedRemind(String content) {
            this.content = content;
        }
    }

    public static class VoiceCall implements ProguardKeep {
        public String content;

        public VoiceCall(String content) {
            this.content = content;
        }
    }
    /**
     * The tip text here is what getTipsMsg returns. bindSeqId is stored alongside it.
     */
    public static class UiTip implements ProguardKeep {
        public String uiTip;
        public long bindSeqId;

        public UiTip(String uiTip, long bindSeqId) {
            this.uiTip = uiTip;
            this.bindSeqId = bindSeqId;
        }
    }

    public static class Dynamic implements ProguardKeep {
        public String content;

        public Dynamic(String content) {
            this.content = content;
        }
    }

    public static class SystemMsg implements ProguardKeep {
        public String content;

        public SystemMsg(String content) {
            this.content = content;
        }
    }

    public static class UiWithLink implements ProguardKeep {

        public String portrait;
        public String content;

        public UiWithLink(String portrait, String content) {
            this.portrait = portrait;
            this.content = content;
        }
    }

    /**
     * Primitive counterpart of getLocalIdId, reading the same field.
     */
    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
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

    @Override
    public IMChatIncomInfoContent getIncom_info() {
        return incom_info;
    }

    @Override
    public IMChatRedPackageContent getRed_package() {
        return red_package;
    }

    /**
     * Stored as given; getReceive_user_id returns null until this is called.
     */
    public void setReceive_user_id(String receive_user_id) {
        this.receive_user_id = receive_user_id;
    }

    public Boolean getAttachment() {
        return attachment;
    }

    /**
     * Passing null restores the unset state that getAttachment reports as null.
     */
    public void setAttachment(Boolean attachment) {
        this.attachment = attachment;
    }
}
