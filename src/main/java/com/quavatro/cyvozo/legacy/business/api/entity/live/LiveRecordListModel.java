/*
 * Wraps a list of LiveModel records under BaseModel. records starts null, so a caller must check
 * it before iterating.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class LiveRecordListModel extends BaseModel {
    private static final long serialVersionUID = 1;
    public ArrayList<LiveModel> records = null;
}
