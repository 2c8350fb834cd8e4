/*
 * Response model extending BaseModel, whose DistanceInfo Gson reads from the JSON key "info".
 */
package com.quavatro.cyvozo.imchat.api.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class TargetDistanceModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    @SerializedName("info")
    public DistanceInfo info;

    public TargetDistanceModel() {
    }

}
