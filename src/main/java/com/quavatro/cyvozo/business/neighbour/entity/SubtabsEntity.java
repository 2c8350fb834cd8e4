/*
 * Response holding a list of sub-tab items, each made of four string fields.
 */
package com.quavatro.cyvozo.business.neighbour.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 二级tab model
 */

public class SubtabsEntity extends BaseModel {

    public List<Item> tabs;

    public static class Item implements ProguardKeep {

        public String tab_key;

        public String rec_tab;

        public String tab_id;

        public String tab_title;

        /**
         * Prints tab_key, tab_id, rec_tab, tab_title, an order that differs from the declaration
         * order of the fields.
         */
        @Override
        public String toString() {
            return "Item{" +
                    "tab_key='" + tab_key + '\'' +
                    ", tab_id='" + tab_id + '\'' +
                    ", rec_tab='" + rec_tab + '\'' +
                    ", tab_title='" + tab_title + '\'' +
                    '}';
        }
    }
}
