/*
 * Holds one broadcast entry: a string c, an int style, and a list t of TemplateModel entries, each
 * carrying text, context and color strings.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;

/**
 * 月中地球给让直播间添加友邻之气 播报内容类
 */
public class HomieBroadcastModel implements ProguardKeep {
    public String c;
    //气的类型
    public int style;

    public ArrayList<TemplateModel> t;

    public static class TemplateModel implements ProguardKeep {
        public String text;
        public String context;
        public String color;
    }

}
