/*
 * Response shape for a list of background effects. data wraps an info string and effect_list. Each
 * item carries an id, title, URLs, description, rank, an applied flag, and start and expiry times.
 * No parsing or logic lives here.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class LiveEffectListModel extends BaseModel {

    public LiveEffectListData data;

    public static class LiveEffectListData implements ProguardKeep {
        public String info;
        public ArrayList<LiveEffectItemData> effect_list;
    }

    public static class LiveEffectItemData implements ProguardKeep {
        public long bg_id;
        public String bg_title;
        public String bg_url;
        public String bg_thum_url;
        public String bg_desc;
        public long bg_rank;
        public boolean is_apply;
        public long bg_start_time;
        public long bg_expire_time;
    }
}
