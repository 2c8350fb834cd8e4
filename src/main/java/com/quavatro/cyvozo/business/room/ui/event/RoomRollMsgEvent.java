/*
 * Holds one parsed roll message: optional ptr and showTime objects, four lists of nested entries,
 * and scalar fields. Each nested static class is a plain field holder that implements
 * ProguardKeep. The lists start empty and the two objects start null. RoomRollListEvent fills
 * everything except displayDuration.
 */
package com.quavatro.cyvozo.business.room.ui.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;

public class RoomRollMsgEvent {
    /**
     * Stays null unless the parser finds a "ptr" object, so readers must check it.
     */
    public Ptr ptr;
    public static class Ptr implements ProguardKeep {
        public String icon;
        public int type;
    }

    /**
     * Stays null when the source JSON has no "show_time" object.
     */
    public ShowTime showTime;
    public static class ShowTime implements ProguardKeep {
        public boolean is_show;
        public int remain_time;
        public String c_color;
    }
    /**
     * The four lists are created here, so they are never null even when their JSON arrays are
     * absent.
     */
    public ArrayList<Source> sources = new ArrayList<>();
    public static class Source implements ProguardKeep {
        public String source;
    }
    public ArrayList<BgColor> bgColors = new ArrayList<>();
    public static class BgColor implements ProguardKeep {
        public String start_color;
        public String end_color;
    }
    public ArrayList<ContentInfo> contentInfos = new ArrayList<>();
    public static class ContentInfo implements ProguardKeep {
        public String c_color;
        public String c;
        public int c_type;
    }
    public ArrayList<CpGiftInfo> cpGiftInfos = new ArrayList<>();
    /**
     * uid and sender are separate ints per gift entry; the parser defaults each to 0 when its key
     * is missing.
     */
    public static class CpGiftInfo implements ProguardKeep {
        public int uid;
        public String c;
        public int sender;
    }

    public String msgId;
    public String jumpLink;
    public int isCpGift;
    /**
     * Defaults to 6000 and is never set by RoomRollListEvent's parser, so it keeps this value
     * unless a caller changes it.
     */
    public int displayDuration = 6000;
}
