/*
 * Parsed barrage response: a data list whose entries carry text in field c and a sender whose ptr
 * BarrageView uses as the avatar URL.
 */
package com.quavatro.cyvozo.business.hall.preview;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.hall.model.LinkUserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 弹幕聊天 服务器返回结果
 */
class BarrageResultBean extends BaseModel {
    ArrayList<BarrageBean> data;

    public static class BarrageBean implements ProguardKeep {
        public String c;
        public LinkUserModel from;
    }
}
