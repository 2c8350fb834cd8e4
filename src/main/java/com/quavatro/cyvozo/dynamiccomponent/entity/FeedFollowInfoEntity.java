/*
 * Holds a paged list of follow entries under a root feed: root_info holds that feed, data the
 * current page and total the overall count, while has_more and offset carry paging state.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class FeedFollowInfoEntity extends BaseModel implements ProguardKeep {
    public ArrayList<DynamicUserTopicListDataEntity> data;
    public int has_more;
    public int offset;
    public DynamicMessageEntity root_info;
    public int total;
}
