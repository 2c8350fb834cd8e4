package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * The sender shown beside a chat message.
 */
public class ChatUser implements ChatUser2 {

    private String id;
    private String name;
    private String avatar;
    private boolean online;
    private UserModel userModel;

    public ChatUser(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    public ChatUser(UserModel userModel) {
        this(userModel == null ? "" : String.valueOf(userModel.id), userModel == null ? "" : userModel.nick,
                userModel == null ? "" : userModel.portrait, true);
        this.userModel = userModel;
    }

    @Override
    public UserModel getUserModel() {
        return userModel;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }
}
