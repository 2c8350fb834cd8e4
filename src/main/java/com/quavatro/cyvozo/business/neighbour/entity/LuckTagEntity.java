/*
 * Luck tag fetch response: BaseModel plus a nested Data holding two image strings, status and
 * tag_type. data is null unless filled.
 */
package com.quavatro.cyvozo.business.neighbour.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LuckTagEntity extends BaseModel implements ProguardKeep {

    public Data data;
    public static class Data implements ProguardKeep {

        public String dynamic_img;
        public String static_img;
        public int status;
        public int tag_type;
    }
}
