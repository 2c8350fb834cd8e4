/*
 * Concrete contact row that adds static helpers to parse any IChatContact's contact_user JSON
 * without caching, a check for rows lacking a last message, and a typed clone.
 */
package com.quavatro.cyvozo.imchat.chatcontact.entity;

import android.text.TextUtils;

import com.ralmevia.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatUserEntity;
import com.quavatro.cyvozo.json.JsonUtils;

public class IMChatContactEntity extends IMChatCommonEntity implements ProguardKeep, Cloneable {

    public IMChatContactEntity(IChatContact entity) {
        super(entity);
    }


    /**
     * Returns null when contact_user is null. Each call parses anew, unlike the cached
     * getChat_user_bean of the base class.
     */
    public static UserModel getContact_user_bean(IChatContact entity) {
        UserModel userModel = null;
        if (entity.getContact_user() != null) {
            userModel = JsonUtils.fromJson(entity.getContact_user(), UserModel.class);
        }
        return userModel;
    }

    public static IMChatUserEntity getChat_user_bean(IChatContact entity) {
        IMChatUserEntity chatUserEntity = null;
        if (entity.getContact_user() != null) {
            chatUserEntity = JsonUtils.fromJson(entity.getContact_user(), IMChatUserEntity.class);
        }
        return chatUserEntity;
    }


    /**
     * True when last_msg is null or empty.
     */
    public boolean isNeedTop() {
        String lastMsg = getLast_msg();
        if (TextUtils.isEmpty(lastMsg)) {
            return true;
        }
        return false;
    }


    @Override
    public IMChatContactEntity clone() {
        // Returns null if cloning fails, so callers must check the result.
        try {
            return (IMChatContactEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
