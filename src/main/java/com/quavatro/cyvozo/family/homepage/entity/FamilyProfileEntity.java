/*
 * Gson response model whose data object declares no fields, so only BaseModel's own fields carry
 * parsed content.
 */
package com.quavatro.cyvozo.family.homepage.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FamilyProfileEntity extends BaseModel implements ProguardKeep {

    @SerializedName("data")
    public ProfileData data;

    public static class ProfileData {
    }
}
