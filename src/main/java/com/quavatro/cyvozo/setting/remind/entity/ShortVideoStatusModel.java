/*
 * Response for the switch read. The payload sits under the JSON key data, and StatusData holds
 * both integer switches; UserNotifyView treats only 1 as on.
 */
package com.quavatro.cyvozo.setting.remind.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class ShortVideoStatusModel extends BaseModel {
    @SerializedName("data")
    public StatusData data;

    public static class StatusData implements Serializable {
        public int comment_notify_switch;
        public int unfollowing_comment_switch;
    }
}
