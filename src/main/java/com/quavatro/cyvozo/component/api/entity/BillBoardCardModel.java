/*
 * Holds two lists of the same card type, cards and privileges; each card has titles, a link, a
 * hide flag, current and last-week rank, an entry type and a count.
 */
package com.quavatro.cyvozo.component.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

public class BillBoardCardModel extends BaseModel {

    public List<CardsBean> cards;
    public List<CardsBean> privileges;

    public static class CardsBean implements Serializable {
        public String title;
        public String sub_title;
        public String link;
        public int hide;
        public int rank;
        public int last_week_rank;
        public String entry_type;
        public int num;
    }
}
