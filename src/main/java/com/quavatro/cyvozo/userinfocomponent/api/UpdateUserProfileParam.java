/*
 * Profile update sent under the key USER_UPDATE_PROFILE by both updateUserProfile overloads. It
 * carries the same basic fields as UpdateUserInfoParam plus the profile details. gender, verified,
 * height and weight are boxed Integers, so each can be null when not given, and the String fields
 * are null by default.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;

@ApiAnnotations.RequestSpec(urlBuilder = InkeDefaultURLBuilder.class, urlKey = "USER_UPDATE_PROFILE")
public class UpdateUserProfileParam extends ParamEntity {
    public String nick;
    public String portrait;
    public Integer gender;
    public String location;
    public Integer verified;
    public String verified_reason;
    public String description;
    public String want_type;
    public String want_mate;
    public String album1;
    public String album2;
    public String birth;
    public Integer height;
    public Integer weight;
    public String profession;
    public String emotion;
    public String hometown;
    public String optype;
    /**
     * Holds any number of album entries, beside the two single-value fields album1 and album2.
     */
    public ArrayList<String> albums;
}
