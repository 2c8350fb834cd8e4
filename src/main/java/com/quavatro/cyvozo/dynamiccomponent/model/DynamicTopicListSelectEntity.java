/*
 * Response body of the publish-topic request, holding the selectable topics in data.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

// 发布动态选择话题
public class DynamicTopicListSelectEntity extends BaseModel {

    public ArrayList<DynamicTopicSelectEntity> data;

}
