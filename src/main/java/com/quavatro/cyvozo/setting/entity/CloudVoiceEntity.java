package com.quavatro.cyvozo.setting.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The cloud voice call settings; data.set_switch 1 means the call charge can be set.
 */
public class CloudVoiceEntity extends BaseModel {
    public Data data;

    public static class Data {
        public int set_switch;
    }
}
