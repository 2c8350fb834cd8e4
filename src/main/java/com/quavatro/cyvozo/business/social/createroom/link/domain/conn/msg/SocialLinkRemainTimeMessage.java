/*
 * Serializable plain holder of an int remain_time and tp, with no behaviour.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * 通话剩余时间
 */
public class SocialLinkRemainTimeMessage implements ProguardKeep,Serializable {

    public int remain_time;
    public String tp;
}
