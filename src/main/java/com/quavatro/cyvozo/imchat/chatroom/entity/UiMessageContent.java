/*
 * Groups one view interface per message kind (image, voice, gift, card, business card, feed
 * reminder, gift reminder, dynamic, user info, system, voice call). Each view extends
 * ExtendedChatMessage and adds a single content getter, plus an unread flag for voice.
 * UiMessageEntity implements all of them, so a caller can cast one entity to whichever view it
 * needs.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.component.api.entity.UserResultModel;

public interface UiMessageContent extends ExtendedChatMessage {
    interface ImageMessage extends ExtendedChatMessage {

        /**
         * get image message content
         *
         * @return content
         */
        String getImageContent();


    }

    interface VoiceMessage extends ExtendedChatMessage {
        /**
         * get voice message content
         *
         * @return content
         */
        String getVoiceContent();

        /**
         * get unread status
         *
         * @return un read status
         */
        int getVoiceUnRead();
    }


    interface GiftMessage extends ExtendedChatMessage {
        String getGiftContent();
    }


    interface CardMessage extends ExtendedChatMessage {
        String getCardContent();
    }

    interface BusinessCardMessage extends ExtendedChatMessage {
        String getBusinessCardContent();
    }

    interface FeedRemindMessage extends ExtendedChatMessage {
        String getLatestFeedContent();
    }

    interface GiftRemindMessage extends ExtendedChatMessage {
        String getGiftRemindContent();
    }

    interface DynamicMessage extends ExtendedChatMessage {
        String getDynamicContent();
    }
    /**
     * Unlike its siblings, this view returns a structured UserResultModel instead of a string.
     * UiMessageEntity reads it from its UserCard payload.
     */
    interface UserInfoMessage extends ExtendedChatMessage {
        UserResultModel getUserInfoContent();
    }

    interface SystemMessage extends ExtendedChatMessage {
        String getSystemMsgContent();
    }
    interface VoiceCallMessage extends ExtendedChatMessage {
        String getVoiceCallContent();
    }
}
