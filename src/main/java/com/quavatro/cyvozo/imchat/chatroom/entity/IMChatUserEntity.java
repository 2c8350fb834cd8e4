/*
 * Extends UserModel with a long uid, label strings, a gift-sent flag and label start and end
 * colours.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

public class IMChatUserEntity extends UserModel implements ProguardKeep {

    public long uid;
    public List<String> labs;
    public int is_send_gift;
    public String lab_start_color;
    public String lab_end_color;
}
