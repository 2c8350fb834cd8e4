/*
 * Response model whose JSON "data" object carries a single boolean "status"; if "data" is missing
 * from the response, data stays null.
 */
package com.quavatro.cyvozo.business.me.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ChannelAuthEntity extends BaseModel implements ProguardKeep {

    @SerializedName(value = "data")
    public DataEntity data;

    public static class DataEntity implements ProguardKeep {

        @SerializedName(value = "status")
        public boolean status;
    }

}
