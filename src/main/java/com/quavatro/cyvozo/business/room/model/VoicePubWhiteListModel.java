/*
 * Response model for the voice pub white list, holding a global switch and a map of Boolean flags
 * keyed by string.
 */
package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.HashMap;

public class VoicePubWhiteListModel extends BaseModel {

    public DataBean data;
    public String status;
    public String version;

    public static class DataBean implements Serializable{
        public boolean global_switch;
        /**
         * get on a missing key returns null, so unboxing the result straight to boolean throws a
         * NullPointerException.
         */
        public HashMap<String, Boolean> white_list;
    }
}
