package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * A play channel with its programme of lives.
 */
public class ChannelPlayModel extends BaseModel {
    public ChannelInfo channel;
    public ArrayList<ChannelLiveModel> live_list;
}
