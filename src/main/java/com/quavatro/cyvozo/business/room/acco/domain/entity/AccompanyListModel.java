/*
 * Response with a list of queue entries (results) and a total count.
 */
package com.quavatro.cyvozo.business.room.acco.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class AccompanyListModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public ArrayList<AccoModel> results;
    public int total;
}
