/*
 * Response body for the per-tab ticker request; TickerRepository returns its data list once it is
 * non-null.
 */
package com.quavatro.cyvozo.business.banner.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class TabsTickerListModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    public ArrayList<TickerModel> data;
}
