/*
 * Plain holder of the n and tp fields, with no inherited error state.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

/**
 * 申麦用户队列人数变化
 */
public class SocialLinkApplyUserNumChangeMessage {

    public int n;

    public String tp;


}
