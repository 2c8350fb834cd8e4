/*
 * Response holding start and total ints plus an ArrayList of UserFollowingOrFanModel entries.
 */
package com.quavatro.cyvozo.userinfocomponent.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

// 用户关注或粉丝列表

public class UserFollowingOrFanListModel extends BaseModel {
    public int start;
    public int total;
    public ArrayList<UserFollowingOrFanModel> users;
}
