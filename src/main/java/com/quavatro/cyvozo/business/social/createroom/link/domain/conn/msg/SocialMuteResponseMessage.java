/*
 * Serializable holder of the mute and userid ints, unrelated to SocialSioMessage.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

import java.io.Serializable;

/**
 * 禁言通知
 */
public class SocialMuteResponseMessage implements Serializable {

    public int mute;
    public int userid;
}
