/*
 * Response model for the special-focus list. It holds a page address, some explanatory text and
 * the followed anchors, which the popup and list item views display.
 */
package com.quavatro.cyvozo.business.room.ui.thirdScreen.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class SpecificFocusInfo extends BaseModel implements ProguardKeep {
    public String h5_addr;              //H5地址
    public ArrayList<SpecificFocusAnchorInfo> list; //特关主播列表
    public String statement; //说明文字

    public static class SpecificFocusAnchorInfo extends BaseModel implements ProguardKeep {
        public int uid;//主播Id
        public String live_id;//主播直播间ID,有则表示在直播
        /**
         * Read as info.creator for the portrait and nickname, so it must be non-null for any item
         * passed to SpecificFocusListItemView.
         */
        public LiveModel info;
    }

}
