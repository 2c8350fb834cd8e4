/*
 * Config response with a status, a version and a data block holding the group chat switch.
 */
package com.quavatro.cyvozo.business.room.guard.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class GroupChatEntrConfig extends BaseModel {
    public String status;
    public ConfigData data;
    public String version;

    public static class ConfigData extends BaseModel {
        /**
         * Gson maps the JSON key switch onto group_chat_enable, because switch is a Java keyword
         * and cannot be a field name.
         */
        @SerializedName("switch")
        public int group_chat_enable;
    }
}
