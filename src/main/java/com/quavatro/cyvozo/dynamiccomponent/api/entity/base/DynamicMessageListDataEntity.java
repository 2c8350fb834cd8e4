/*
 * One feed list entry: the post in feed_info, with the tags, distance and token sent alongside it.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import java.io.Serializable;

public class DynamicMessageListDataEntity implements Serializable {
    public DynamicMessageEntity feed_info;
    public DynamicMessageTagEntity tags;
    public String distance;
    public String token;
}
