/*
 * Holds one relation string; Gson's @SerializedName binds the field to the JSON key "relation".
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class UserRelationEntity extends BaseModel implements ProguardKeep {
    
    @SerializedName("relation")
    public String relation;

}
