/*
 * The list of dynamic topic entities returned for a topic search, held in the field named data.
 */
package com.quavatro.cyvozo.business.search.model.entity;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicTopicEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class SearchTopicEntity extends BaseModel {
    public ArrayList<DynamicTopicEntity> data;
}
