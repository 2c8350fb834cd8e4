/*
 * Describes one live stream being published: its ids, addresses, status codes and type strings.
 * toString prints every field for logging, and isHqRoom tells from extend_type whether the room
 * has the hq type.
 */
package com.quavatro.cyvozo.legacy.business.api.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class LiveNowPublishModel implements ProguardKeep {
    public int       slot;
    public String    city;
    public int       creator;
    /**
     * id and optimal start at "" and 1 and keep those values when nothing overwrites them; every
     * other field starts at null or 0.
     */
    public String    id                   = "";
    public String    image;
    public String    name;
    public int       status;
    public int       pub_stat;
    public String    stream_addr;
    public int       optimal              = 1;
    public String    publish_addr;
    public String    share_addr;
    public int       rotate;
    public int       room_id;
    public String    extend_type;

    public String    live_type;
    public String    sub_live_type;

    @Override
    public String toString() {
        // Strings are quoted and numbers are not, so a null city prints as city='null'.
        return "LiveNowPublishModel{" +
                "slot=" + slot +
                ", city='" + city + '\'' +
                ", creator=" + creator +
                ", id='" + id + '\'' +
                ", image='" + image + '\'' +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", pub_stat=" + pub_stat +
                ", stream_addr='" + stream_addr + '\'' +
                ", optimal=" + optimal +
                ", publish_addr='" + publish_addr + '\'' +
                ", share_addr='" + share_addr + '\'' +
                ", rotate=" + rotate +
                ", room_id=" + room_id +
                ", extend_type='" + extend_type + '\'' +
                ", live_type='" + live_type + '\'' +
                ", sub_live_type='" + sub_live_type + '\'' +
                '}';
    }

    /**
     * Calling equalsIgnoreCase on the literal makes a null extend_type give false, while "HQ" or
     * "Hq" give true.
     */
    public boolean isHqRoom() {
        return "hq".equalsIgnoreCase(extend_type);
    }
}
