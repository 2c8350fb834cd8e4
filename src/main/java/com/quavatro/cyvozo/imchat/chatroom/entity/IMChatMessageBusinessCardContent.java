/*
 * Plain data holder for one user's card: uid, level, gender, nickname, portrait, relation, gift
 * flag and verification fields.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class IMChatMessageBusinessCardContent implements ProguardKeep {
    public int uid;
    public int level;
    public int gender;
    public String nick;
    public String portrait;
    public String relation;
    public int is_send_gift;
    public String verified_prefix;
    public String veri_info;
    public int rank_veri;
}
