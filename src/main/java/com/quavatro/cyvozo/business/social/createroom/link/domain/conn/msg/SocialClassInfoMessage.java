/*
 * Plain holder that pairs tp and uid with a nested ClassInfo carrying a class id and a name.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class SocialClassInfoMessage implements ProguardKeep {
    public String tp;
    public int uid;
    public ClassInfo class_info;

    public static class ClassInfo {
        public String class_id;
        public String name;
    }
}
