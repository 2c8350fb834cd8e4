/*
 * Server model for one hot topic: its id, title, icon and participant count, together with the
 * feed messages that belong to it.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class DynamicHotTopicEntity extends BaseModel {
    public List<DynamicMessageEntity> feeds;
    public String icon;
    public int id;
    public int participants;
    public String title;
}
