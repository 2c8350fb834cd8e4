/*
 * Response model whose data field carries a list of TickerModel entries; everything else comes
 * from BaseModel.
 */
package com.quavatro.cyvozo.business.tab.entity;

import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class LiveTabTickerListModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public ArrayList<TickerModel> data;
}
