/*
 * Gson-mapped resource group holding an id and its list of resource items; needProLoad is true
 * only when pre_load equals 1.
 */
package com.cyvozo.gift.resource.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

public class ResDataEntity implements ProguardKeep {
    public String group;
    @SerializedName("res_id")
    public String res_id;
    public List<ResInfoEntity> res;
    @SerializedName("pre_load")
    public int pre_load;

    public boolean needProLoad(){
        return pre_load == 1;
    }
}
