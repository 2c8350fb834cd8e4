package com.quavatro.cyvozo.business.homehall.api.entity.card;

import java.io.Serializable;
import java.util.List;

/**
 * Cover labels of a live card (LiveModel.label_tags): the cover type and the portraits shown on it.
 */
public class LabelTags implements Serializable {
    public int cover_type;
    public List<CoverInfo> cover_infos;
    /** The cover tags at the positions a to i, as on a hall card's cover. */
    public CoverTag.PosATag posa;
    public CoverTag.PosBTag posb;
    public CoverTag.PosCTag posc;
    public CoverTag.PosDTag posd;
    public CoverTag.PosETag pose;
    public CoverTag.PosHTag posh;
    public CoverTag.PosITag posi;

    public static class CoverInfo implements Serializable {
        public String portrait;
    }
}
