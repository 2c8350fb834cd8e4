package com.quavatro.cyvozo.business.game.live.kingcard;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * A player's game card: whether it is filled in (card_state "1"), the picks in each list (purpose,
 * rank, game area; the selected item has isSelected "1") and the player's own description.
 */
public class KingCardModel extends BaseModel {
    public String card_state;
    public List<KingCardItem> purpose;
    public List<KingCardItem> dan_grading;
    public List<KingCardItem> game_area;
    public String discrib;

    /** One entry of a card list. */
    public static class KingCardItem {
        public String card_key;
        public String isSelected;
    }
}
