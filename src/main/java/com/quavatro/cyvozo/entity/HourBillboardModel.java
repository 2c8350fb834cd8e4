package com.quavatro.cyvozo.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/** The hour billboard's tabs (the current hour and the last one). */
public class HourBillboardModel extends BaseModel {

    public ArrayList<HourBillboardTab> tabs;
}
