/*
 * Response model carrying a list of OnLineModel live entries.
 */
package com.quavatro.cyvozo.business.hall.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class LiveIdModel extends BaseModel {
    public ArrayList<OnLineModel> lives;
}
