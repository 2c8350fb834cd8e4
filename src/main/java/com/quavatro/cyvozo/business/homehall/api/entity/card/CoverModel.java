package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * How a recommendation card is drawn: its style (slide show type), cover tags and cover elements.
 */
public class CoverModel implements ProguardKeep, Serializable {
    /** Cover type of a big card. */
    public static final int COVER_TYPE_BIG = 1;

    public int style;
    public int cover_type;
    public int carousel_type;
    public int creator_stream_status;
    public String title;
    public String image;
    public String tabkey;
    public String syn_stream_addr;
    public CoverTag tags;
    public ArrayList<CoverInfoBean> cover_infos;
    public ArrayList<CoverElement> elements;

    public boolean isBigCard() {
        return cover_type == COVER_TYPE_BIG;
    }

    public static class CoverInfoBean implements ProguardKeep, Serializable {
        public int uid;
        public String portrait;
        public int stream_status;
        public String image;
        public String link;
        public String backend_url;
        public String tag;
    }
}
