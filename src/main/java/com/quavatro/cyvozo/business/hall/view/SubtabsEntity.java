/*
 * Response model holding a list of sub-tabs, each with a key, id, rec_tab value and title.
 */
package com.quavatro.cyvozo.business.hall.view;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class SubtabsEntity extends BaseModel {
    public List<Item> tabs;

    /**
     * Item is a non-static inner class, so each instance belongs to an enclosing SubtabsEntity;
     * toString prints all four fields.
     */
    public class Item implements ProguardKeep {
        public String tab_key;
        public String tab_id;
        public String rec_tab;
        public String tab_title;
        @Override public String toString() {
            return "Item{"
                + "tab_key='"
                + tab_key
                + '\''
                + ", tab_id='"
                + tab_id
                + '\''
                + ", rec_tab='"
                + rec_tab
                + '\''
                + ", tab_title='"
                + tab_title
                + '\''
                + '}';
        }
    }
}
