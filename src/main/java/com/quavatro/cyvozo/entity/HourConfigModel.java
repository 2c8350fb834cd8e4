package com.quavatro.cyvozo.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

/**
 * The hour billboard's look (config "hour_rank_tab_background"): its version, the help page and the
 * background and title images.
 */
public class HourConfigModel extends BaseModel {

    public String version;
    public Data data;

    public static class Data implements Serializable {
        public String help;
        public Image image;
    }

    public static class Image implements Serializable {
        public String background;
        public String title;
    }
}
