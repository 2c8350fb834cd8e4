/*
 * A room member with identity, mute and online codes plus the user, with helpers that map identity
 * to the title shown in group or family chats.
 */
package com.quavatro.cyvozo.group.chat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class RoomUserEntity implements ProguardKeep {
    public int identity;
    public int is_forbidden;
    public int online_status;

    public UserModel user;

    /**
     * Identity below 4 gets a group title; getTitleName maps 1, 2 and 3 to fixed titles and any
     * other value to the last title.
     */
    public boolean hasTitle() {
        return identity < 4;
    }

    public boolean hasFamilyTitle() {
        return identity > 1;
    }

    public String getTitleName() {
        if (identity == 1) return "主播";
        if (identity == 2) return "团长";
        if (identity == 3) return "副团";
        else return "真爱粉";
    }

    public String getFamilyTitleName() {
        if (identity == 2) return "管理员";
        if (identity == 3) return "创建者";
        return "";
    }
}
