/*
 * Maps one JSON object pairing a live_type string with an integer bz_type, as listed in
 * Config.bz_types.
 */
package com.cyvozo.gift.bizcontrol.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class BzType implements ProguardKeep {

    @SerializedName("live_type")
    public String live_type;
    @SerializedName("bz_type")
    public int bz_type;
}
