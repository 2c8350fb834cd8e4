/*
 * Plain holder for a friend request, with a session id, class id, timeout and tp, plus a nested
 * User holding id, nick, portrait and gender.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class SocialFriendRandRequestMessage implements ProguardKeep {
    public String friend_rand_id;
    public int class_id;
    public int timeout;
    public User user;
    public String tp;


    public static class User {
        public int id;
        public String nick;
        public String portrait;
        public int gender;
    }


}
