package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * The tags drawn at the positions a to i of a card's cover.
 */
public class CoverTag implements ProguardKeep, Serializable {
    public PosATag posa;
    public PosBTag posb;
    public PosCTag posc;
    public PosDTag posd;
    public PosETag pose;
    public PosHTag posh;
    public PosITag posi;

    /** Drops every tag, so that the cover shows none. */
    public void emptyTag() {
        posa = null;
        posb = null;
        posc = null;
        posd = null;
        pose = null;
        posh = null;
        posi = null;
    }

    public static class PosATag implements ProguardKeep, Serializable {
        public String text;
        public String content;
        public String icon;
        public int is_dynamic;
        public String start_color;
        public String end_color;
    }

    public static class PosBTag implements ProguardKeep, Serializable {
        public String text;
    }

    public static class PosCTag implements ProguardKeep, Serializable {
        public String text;
    }

    public static class PosDTag implements ProguardKeep, Serializable {
        public String text;
        public String icon;
        public String start_color;
        public String end_color;
        public String frame;
    }

    public static class PosETag implements ProguardKeep, Serializable {
        public String icon;
    }

    public static class PosHTag implements ProguardKeep, Serializable {
        public String icon;
    }

    public static class PosITag implements ProguardKeep, Serializable {
        public String text;
        public String icon;
        public int icon_size;
    }
}
