/*
 * Response model wrapping a data object whose only field is a stream address string.
 */
package com.quavatro.cyvozo.group.chat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class GroupHostLiveSchedulingEntity extends BaseModel implements ProguardKeep,Cloneable{

    public InnerData data;

    public static class InnerData implements ProguardKeep,Cloneable{
        public String stream_addr;
    }
}
