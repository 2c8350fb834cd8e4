/*
 * Groups small capability interfaces, each extending ChatMessage2 and adding one getter, so that a
 * single adapter can feed different view holders from items that implement only the accessors each
 * holder reads. The outer interface adds no members of its own.
 */
package com.quavatro.cyvozo.group.chat.adapter.holder;

import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;

/**
 * 适配器里的source Item 用于一个适配器适配不同的Holder
 **/

public interface HolderItemSource extends ChatMessage2 {

    interface NameSource extends ChatMessage2 {
        String getName();
    }

    interface NicknameSource extends ChatMessage2 {
        String getNickname();
    }

    interface ContentSource extends ChatMessage2 {
        String getContent();
    }

    interface AvatarSource extends ChatMessage2 {
        String getAvatar();
    }

    interface TitleSource extends ChatMessage2 {
        String getTitle();
    }

    interface SubtitleSource extends ChatMessage2 {
        String getSubtitle();
    }

    /**
     * Pairs a label text with a count, the only source here that exposes two values.
     */
    interface LabelSource extends ChatMessage2 {
        String getLabel();

        int getCount();
    }

    interface IdSource extends ChatMessage2 {
        /**
         * 获取Item的Id号，可以是自己的uid，聊天室的ID或者其他东西
         * @return
         */
        String getId();
    }

    interface UserResultSource extends ChatMessage2 {
        UserResultModel getUserResult();
    }
}
