/*
 * Profile response for one family: its info, its member and guard lists, and the viewer's role
 * code.
 */
package com.quavatro.cyvozo.family.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.List;

public class FamilyModel implements ProguardKeep, Serializable {
    @SerializedName("family")
    public FamilyProfileModel family_info;

    @SerializedName("members")
    public List<FamilyUserModel> members;

    @SerializedName("guards")
    public List<FamilyUserModel> guards;

    /**
     * Compared against the FamilyUserModel ROLE_TYPE codes. It decides which profile buttons the
     * presenter shows.
     */
    @SerializedName("visit_identity")
    public int visit_identity;
}
