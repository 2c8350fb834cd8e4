/*
 * Holds a push-address change message whose type string and use_smart_way flag are read as
 * booleans.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class PushAddressChangeEntity implements ProguardKeep {
    
    public static final String START = "start";
    public static final String END = "end";
    public String type;
    public int use_smart_way;
    public String publish_addr;
    public String peer_addr;
    public String pk_room_id;

    public boolean isStart() {
        // TextUtils.equals accepts null, so a missing type gives false rather than an exception.
        return TextUtils.equals(START, type);
    }

    public boolean isSmart() {
        // Only the value 1 counts; the default 0 and any other value return false.
        return use_smart_way == 1;
    }


}
