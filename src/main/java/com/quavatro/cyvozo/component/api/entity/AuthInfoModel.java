/*
 * Carries an auth status reply: a data block with an integer is_auth flag, two URL strings and
 * tips text, each mapped to an explicit SerializedName key so renaming a Java field keeps the JSON
 * name.
 */
package com.quavatro.cyvozo.component.api.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class AuthInfoModel extends BaseModel implements ProguardKeep {

    @SerializedName("data")
    public AuthData data;

    public static class AuthData implements ProguardKeep {
        @SerializedName("is_auth")
        public int is_auth;

        @SerializedName("auth_url")
        public String auth_url;

        @SerializedName("tips")
        public String tips;

        @SerializedName("auth2_url")
        public String auth2_url;
    }
}
