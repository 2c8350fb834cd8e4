/*
 * Holds a total, a statement string and a list of LiveFinishCaterayUser entries, as a BaseModel.
 */
package com.quavatro.cyvozo.business.room.livefinish.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class LiveFinishCategrayModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    public int total;
    public String statement;
    public List<LiveFinishCaterayUser> users;

}
