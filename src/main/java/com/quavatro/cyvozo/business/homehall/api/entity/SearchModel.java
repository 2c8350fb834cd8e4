/*
 * BaseModel that groups history entries, recommendation cards and topic entities; cards is
 * declared as ArrayList, the other two as List.
 */
package com.quavatro.cyvozo.business.homehall.api.entity;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicTopicEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Search Model
 *
 */
public class SearchModel extends BaseModel {

    public List<SearchHistoryModel> searchHistoryModels;
    public ArrayList<HomeRecCard> cards;
    public List<DynamicTopicEntity> topicEntities;
}
