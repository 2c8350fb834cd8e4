/*
 * A plain data holder for a message with a type string, a user id and nested class info made of a
 * name and an id.
 */
package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class ClassInfoMessage implements ProguardKeep {

    public String tp;
    public int uid;
    public ClassInfo class_info;

    public static class ClassInfo {
        public String name;
        public String class_id;
    }


}
