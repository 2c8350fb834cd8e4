/*
 * Gson-mapped payload holding the list of resource groups and a numeric update_at value.
 */
package com.cyvozo.gift.resource.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

public class ResDataInfoEntity implements ProguardKeep {
    public List<ResDataEntity> data;
    @SerializedName("update_at")
    public long update_at;

}
