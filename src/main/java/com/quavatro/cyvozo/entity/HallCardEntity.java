package com.quavatro.cyvozo.entity;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/** The cards of an hour billboard page. */
public class HallCardEntity extends BaseModel {

    public List<HomeRecCard> cards;
}
