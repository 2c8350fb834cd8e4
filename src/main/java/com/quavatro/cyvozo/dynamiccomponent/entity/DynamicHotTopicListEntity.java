/*
 * Holds a page of hot topics with an integer offset; has_more starts at 1 unless something
 * overwrites it.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class DynamicHotTopicListEntity extends BaseModel {
    public List<DynamicHotTopicEntity> data;
    public int offset;
    public int has_more = 1;
}
