/*
 * Gson response model for a location lookup: the loc_info array becomes a list of per-user
 * entries, each keyed by uid and holding city, distance, activity and coordinates.
 */
package com.quavatro.cyvozo.imchat.chatcontact.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class LoactionEntity extends BaseModel implements ProguardKeep {

    @SerializedName("loc_info")
    public List<LocInfoBean> locInfo;

    public static class LocInfoBean implements ProguardKeep {

        @SerializedName("uid")
        public int uid;
        @SerializedName("city")
        public String city;
        @SerializedName("distance_str")
        public String distanceStr;
        @SerializedName("active_time")
        public String activeTime;
        @SerializedName("is_active")
        public int isActive;
        /**
         * Coordinates arrive as strings, while distance is numeric alongside the separate
         * distance_str text.
         */
        @SerializedName("latitude")
        public String latitude;
        @SerializedName("longitude")
        public String longitude;
        @SerializedName("distance")
        public double distance;
        @SerializedName("status")
        public int status;
    }
}
