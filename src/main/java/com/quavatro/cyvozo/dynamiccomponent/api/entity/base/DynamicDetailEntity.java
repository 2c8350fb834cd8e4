/*
 * Response model for a single post: the post sits in data.feed_info, so readers must null-check
 * data before reaching it.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class DynamicDetailEntity extends BaseModel {
    public DynamicDetailDataEntity data;

    public static class DynamicDetailDataEntity implements ProguardKeep {
        public DynamicMessageEntity feed_info;
    }
}
