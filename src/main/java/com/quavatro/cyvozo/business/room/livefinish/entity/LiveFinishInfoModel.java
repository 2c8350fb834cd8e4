/*
 * Holds a count, a start value and a list of LiveFinishInfoContriModel entries, as a BaseModel.
 */
package com.quavatro.cyvozo.business.room.livefinish.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class LiveFinishInfoModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public int count;
    public int start;
    public List<LiveFinishInfoContriModel> contributions;
}
