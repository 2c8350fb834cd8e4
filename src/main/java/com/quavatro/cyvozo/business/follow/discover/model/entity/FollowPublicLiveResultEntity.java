/*
 * Response body of the discovery request, holding its list of live cards.
 */
package com.quavatro.cyvozo.business.follow.discover.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class FollowPublicLiveResultEntity extends BaseModel {
    public ArrayList<FollowPublicLiveEntity> cards;
}
