package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * An FM channel: one card whose children (data.fms) are the channel's lives.
 */
public class FmChannelModel extends BaseModel {
    public HomeRecCard cards;
}
