package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The answer to inviting a friend to a PK; when the friend can't be invited now (1603) it carries
 * the tip to show.
 */
public class InvitingFriendEntity extends BaseModel {
    private String tip;

    public String getTip() {
        return tip;
    }
}
