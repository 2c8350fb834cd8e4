/*
 * Plain holder for a UserModel, a friend session id and tp, with no behaviour.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * 自动接受好友的会话
 */
public class SocialLinkHostAutoConfirmMessage implements ProguardKeep {

    public UserModel user;
    /**
     * 会话ID
     */
    public String friend_rand_id;


    public String tp;


}
