/*
 * Server reply holding groups of topics, each group tied to a position.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class DynamicTopicListEntity extends BaseModel {
    public ArrayList<DynamicTopicPositionEntity> data;
}
