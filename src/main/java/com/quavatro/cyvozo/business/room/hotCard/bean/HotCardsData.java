/*
 * Wraps a response whose data object holds the card list; both data and list stay null unless
 * filled in.
 */
package com.quavatro.cyvozo.business.room.hotCard.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 热推卡列表数据
 */

public class HotCardsData extends BaseModel implements ProguardKeep {
    public Data data;

    public static class Data implements ProguardKeep {
        public ArrayList<HotCardBean> list;
    }
}
