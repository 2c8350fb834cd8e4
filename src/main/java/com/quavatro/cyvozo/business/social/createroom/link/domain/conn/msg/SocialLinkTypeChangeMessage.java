/*
 * Serializable plain holder of seat_type, tp, uid and an int update_at, with no behaviour.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class SocialLinkTypeChangeMessage implements ProguardKeep,Serializable {

    public int seat_type;
    public String tp;
    public int uid;
    public int update_at;
}
