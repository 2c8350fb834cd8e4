/*
 * Gson model of a members list response: a list of entries, each a user with an identity value and
 * a contribution value. Both nested classes print themselves as JSON through JsonUtils.
 */
package com.quavatro.cyvozo.family.homepage.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class FamilyMembersEntity extends BaseModel implements ProguardKeep {

    @SerializedName("data")
    public MembersData data;

    public static class MembersData {

        @SerializedName("list")
        public List<MemberEntry> list;

        @Override
        public String toString() {
            // Printing a page shows every parsed field rather than an identity hash.
            return JsonUtils.toJson(this);
        }

        public static class MemberEntry {
            @SerializedName("user")
            public UserModel user;

            @SerializedName("identity")
            public int identity;

            @SerializedName("contribution")
            public int contribution;

            @Override
            public String toString() {
                return JsonUtils.toJson(this);
            }
        }
    }
}
