/*
 * Serializable topic reference reduced to an id and a name.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import java.io.Serializable;

public class DynamicShortTopicEntity implements Serializable {
    public int topic_id;
    public String topic_name;
}
