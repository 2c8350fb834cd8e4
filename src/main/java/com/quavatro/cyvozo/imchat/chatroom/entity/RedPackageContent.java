/*
 * Red packet details: background, bonus id, times, sender nick, page, title, uid and an opened
 * flag.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class RedPackageContent implements ProguardKeep {
    public String background;
    public String bonus_id;
    public long create_time;
    public String nick_name;
    public long nowtime;
    public int opened;
    public String packet_page;
    public String packet_title;
    public int uid;

    /**
     * Only 1 counts as opened; 0 or any other value reads as not opened.
     */
    public boolean isOpened(){
        return opened == 1;
    }
}
