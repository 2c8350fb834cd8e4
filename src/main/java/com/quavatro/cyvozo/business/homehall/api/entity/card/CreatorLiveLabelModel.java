package com.quavatro.cyvozo.business.homehall.api.entity.card;

import java.io.Serializable;
import java.util.List;

/**
 * Labels the server attaches to a creator's live (LiveModel.extra); each label is a tab with its colour.
 */
public class CreatorLiveLabelModel implements Serializable {
    public List<CreatorLiveLabelItem> label;
    /** Cover image of a game room's live. */
    public String cover;

    public static class CreatorLiveLabelItem implements Serializable {
        public String tab_key;
        public String tab_name;
        /** r, g, b, alpha (0 or 1). */
        public int[] cl;
    }
}
