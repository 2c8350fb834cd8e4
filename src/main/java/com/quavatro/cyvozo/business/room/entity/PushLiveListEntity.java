/*
 * Response model adding a list of live rooms to the fields of BaseModel.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class PushLiveListEntity extends BaseModel {

    public ArrayList<LiveModel> lives;
}
