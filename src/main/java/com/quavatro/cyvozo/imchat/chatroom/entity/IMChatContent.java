package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * The JSON content of one chat message; the member of the message's type is set, plus an optional
 * bubble style, tip text and quoted feed.
 */
public class IMChatContent implements ProguardKeep {

    public IMChatMessageTextContent text_content;
    public IMChatMessageImageContent image_content;
    public IMChatMessageAudioContent audio_content;
    public IMChatMessageVoiceContent voice_content;
    public IMChatMessageGiftContent gift_content;
    public IMChatMessageCardContent card_content;
    public IMChatMessageBusinessCardContent business_card_content;
    public IMChatIncomInfoContent incom_Content;
    public IMChatRedPackageContent redPackage_Content;
    public IMChatMessageSystemMsgContent system_content;
    public IMChatMessageGiftRemindContent giftRemind_Conent;
    public IMChatMessageDynamicContent dynamic_content;
    public IMChatMessageDynamicContent feedRemind_Conent;
    public ControlContent control_content;
    public RedPackageContent hongbao_content;
    public SummonsOrderContent call_content;
    public StyleBean style;
    public String tips;
    public IMChatMessageDynamicContent quote;

    public IMChatMessageTextContent getText() {
        return text_content;
    }

    public IMChatMessageImageContent getImage_content() {
        return image_content;
    }

    public IMChatMessageAudioContent getAudio_content() {
        return audio_content;
    }

    public IMChatMessageVoiceContent getVoice_content() {
        return voice_content;
    }

    public IMChatMessageGiftContent getGift_content() {
        return gift_content;
    }

    public IMChatMessageCardContent getCard_content() {
        return card_content;
    }

    public IMChatMessageBusinessCardContent getBusiness_card_content() {
        return business_card_content;
    }

    public IMChatIncomInfoContent getIncom_Content() {
        return incom_Content;
    }

    public IMChatRedPackageContent getRedPackage_Content() {
        return redPackage_Content;
    }

    public IMChatMessageSystemMsgContent getSystem_content() {
        return system_content;
    }

    public IMChatMessageGiftRemindContent getGiftRemind_Conent() {
        return giftRemind_Conent;
    }

    public IMChatMessageDynamicContent getDynamic_content() {
        return dynamic_content;
    }

    public IMChatMessageDynamicContent getFeedRemind_Conent() {
        return feedRemind_Conent;
    }

    public ControlContent getControl_content() {
        return control_content;
    }

    /** Quotes a feed in the message being sent (the reply to a feed). */
    public void addQuote(IMChatMessageDynamicContent feed) {
        this.quote = feed;
    }

    /** Control message (type 11): the ids of the messages to remove. */
    public static class ControlContent implements ProguardKeep {
        public List<Long> msg_ids;
    }
}
