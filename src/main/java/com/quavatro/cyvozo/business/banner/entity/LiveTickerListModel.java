/*
 * Response body for the live ticker request; TickerRepository returns its ticker list once it is
 * non-null.
 */
package com.quavatro.cyvozo.business.banner.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class LiveTickerListModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public ArrayList<TickerModel> ticker;
}
