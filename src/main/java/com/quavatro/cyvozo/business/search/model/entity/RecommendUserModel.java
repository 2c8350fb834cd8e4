/*
 * One user entry in search results: the user, a selection flag that starts true, and string fields
 * for live, reason, relation and live type.
 */
package com.quavatro.cyvozo.business.search.model.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 搜索结果中的用户信息模型
 */
public class RecommendUserModel extends BaseModel {
    public UserModel user;
    public boolean isSelected = true;
    public String live_id;
    public String reason;
    public String relation;
    public String live_type;
    public int type;
}
