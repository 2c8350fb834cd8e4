/*
 * Result model whose data field holds a nested object with a total count and a list of UserModel
 * entries; the nested class is Serializable and implements ProguardKeep.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

public class LiveNobleResultModel extends BaseModel {
    //贵族直播间
    public static class NobleData implements ProguardKeep, Serializable {
        public int total;
        public List<UserModel> nobility_list;
    }

    public NobleData data;
}
