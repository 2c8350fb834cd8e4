/*
 * Server reply listing the users who liked a feed, as UserModel entries in like_list.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class DynamicLikeDetailEntity extends BaseModel {
    public ArrayList<UserModel> like_list;
}
