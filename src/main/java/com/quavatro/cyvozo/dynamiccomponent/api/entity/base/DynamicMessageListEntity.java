/*
 * Response model for a post list, with entries in data or feed, an offset string, counts, a
 * has_more int and an optional convene block; this class does no processing of them.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.legacy.business.api.entity.convene.SquareConveneEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class DynamicMessageListEntity extends BaseModel {
    public ArrayList<DynamicMessageListDataEntity> data;
    public String offset;
    public int update_num;
    public ArrayList<DynamicMessageListDataEntity> feed;
    public SquareConveneEntity convene;
    public int all_total;
    public int video_total;
    public int has_more;
    public int full_refresh_interval;
}
