package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class IssuePostResult extends BaseModel {
    public String feed_id;
}
