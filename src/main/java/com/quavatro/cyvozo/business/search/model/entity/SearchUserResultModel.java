/*
 * A people search result: recommended users, star entries, follow or fan entries, and an integer
 * total that is held separately from those lists.
 */
package com.quavatro.cyvozo.business.search.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索人的数据对象
 */
public class SearchUserResultModel extends BaseModel {
    public ArrayList<RecommendUserModel> users;
    public ArrayList<StarModel> star_data;
    public List<UserFollowingOrFanModel> follow_or_funs;
    public int total;
}
