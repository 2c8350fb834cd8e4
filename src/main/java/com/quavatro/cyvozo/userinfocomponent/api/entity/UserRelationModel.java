/*
 * Relation response, with Gson binding the relation string and the num_followings count to JSON
 * keys of the same names.
 */
package com.quavatro.cyvozo.userinfocomponent.api.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 用户关系model
 */
public class UserRelationModel extends BaseModel {

    /**
     * These strings match the relation constants in UserFollowingOrFanModel one for one.
     */
    public static final String SELF = "self";
    public static final String BEFOLLOW = "befollow";
    public static final String FOLLOWING = "following";
    public static final String MUTUAL = "mutual";
    public static final String NULL = "null";


    @SerializedName("relation")
    public String relation;


    @SerializedName("num_followings")
    public int num_followings;
}
