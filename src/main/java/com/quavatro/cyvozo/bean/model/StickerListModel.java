package com.quavatro.cyvozo.bean.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * The stickers (paste cards) a host can put on the live: groups by type (txt, img, features,
 * exclusive), each with its items.
 */
public class StickerListModel extends BaseModel implements ProguardKeep {

    public List<StickerBean> sticker;

    public static class StickerBean implements ProguardKeep {
        public String type;
        /** The group's tab name. */
        public String tName;
        /** Shown on the group's page when it has no items. */
        public String notice;
        public List<InfoBean> info;

        public static class InfoBean implements ProguardKeep {
            @SerializedName("sticker_id")
            public int stickerId;
            public String type;
            @SerializedName("sub_type")
            public String subType;
            public String url;
            public String thum_url;
            public String jump_url;
            public String title;
            public String name;
            public String desc;
            public String time;
            /** Whether it is the sticker on the live now (set on the phone, not sent). */
            public transient boolean isSelected;

            @Override
            public String toString() {
                return "InfoBean{stickerId=" + stickerId + ", type=" + type + ", subType=" + subType + ", url=" + url + "}";
            }
        }
    }
}
