/*
 * Holds a list of live entries as a BaseModel subtype, null until something assigns it.
 */
package com.quavatro.cyvozo.legacy.business.api.entity;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class LiveInfosModel extends BaseModel {
    public ArrayList<LiveModel> lives;
}
