/*
 * Serializable plain holder of tp, op_uid and an int mute, with no behaviour.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class SocialMuteMessage implements ProguardKeep ,Serializable{

    public String tp;
    public int op_uid;
    public int mute;

}
