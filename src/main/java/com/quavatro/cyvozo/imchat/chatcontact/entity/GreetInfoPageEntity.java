/*
 * Response model for the greet page configuration, holding version, status and a nested
 * ConfigData.
 */
package com.quavatro.cyvozo.imchat.chatcontact.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 请求招呼页配置信息entity
 */
public class GreetInfoPageEntity extends BaseModel {
    public String version;
    public String status;
    public ConfigData data;

    public static class ConfigData extends BaseModel {
        /**
         * The JSON key "switch" is a Java keyword, so it is mapped onto enable_switch.
         */
        @SerializedName("switch")
        public int enable_switch;
        public String default_portrait;
    }
}
