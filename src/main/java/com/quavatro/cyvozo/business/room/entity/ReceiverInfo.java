/*
 * Holds the receiving room's liveid, stream address and type, live_type, liver_uid and user
 * details. Gson's SerializedName maps each field from its snake_case JSON key.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class ReceiverInfo implements ProguardKeep,Serializable {
    /**
     * Each annotation names the JSON key, so a field can be renamed without breaking parsing only
     * while its annotation stays unchanged.
     */
    @SerializedName("liveid")
    public String liveid;

    @SerializedName("stream_addr")
    public String streamAddr;

    @SerializedName("stream_type")
    public int streamType;

    @SerializedName("live_type")
    public String live_type;

    @SerializedName("liver_uid")
    public String liver_uid;

    @SerializedName("user_info")
    public UserModel userInfo;
}
