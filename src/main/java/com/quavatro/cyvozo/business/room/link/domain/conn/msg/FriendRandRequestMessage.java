/*
 * A data holder for a request that carries a class id, a request id, a type and a timeout, plus a
 * nested user's gender, id, nick and portrait.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class FriendRandRequestMessage implements ProguardKeep {

    public int class_id;
    public String friend_rand_id;
    public String tp;
    public int timeout;   //超时时间


    public User user;

    public static class User {
        public int gender;
        public int id;
        public String nick;
        public String portrait;

    }



}
