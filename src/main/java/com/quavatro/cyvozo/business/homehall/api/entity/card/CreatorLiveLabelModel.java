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
    /** Mark shown on a big cover: its text and background. */
    public String mark_title;
    public String mark_bg;
    /** Game and medal ids whose pictures the cover shows; 0 for none. */
    public int g_tag;
    public int medal_id;
    public UserCard user_card;
    /** A game room's rating (stars) and the tickets it has taken in. */
    public float score;
    public int in_ticket;

    public static class UserCard implements Serializable {
        public Purpose purpose;
    }

    public static class Purpose implements Serializable {
        public String card_key;
    }

    public static class CreatorLiveLabelItem implements Serializable {
        public String tab_key;
        public String tab_name;
        /** r, g, b, alpha (0 or 1). */
        public int[] cl;
    }
}
