/*
 * Pairs a group of DynamicTopicEntity items with the position pos where that group belongs, so one
 * response can place several groups.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicTopicEntity;

import java.util.ArrayList;

public class DynamicTopicPositionEntity implements ProguardKeep {
    public int pos;
    public ArrayList<DynamicTopicEntity> topic_list;
}
