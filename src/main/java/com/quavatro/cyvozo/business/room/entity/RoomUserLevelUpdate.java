/*
 * Carries a wealth level upgrade broadcast: level, level URL, content and dt are mapped from JSON
 * keys by Gson annotations.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 财富等级升级广播类
 */
public class RoomUserLevelUpdate extends BaseModel{
        @SerializedName("level_url")
        public String level_url;
        @SerializedName("level")
        public int level;
        @SerializedName("content")
        public String content;
        @SerializedName("dt")
        public int dt;

        /**
         * Has no SerializedName, so Gson matches it by the field name itself.
         */
        public String tp;

}
