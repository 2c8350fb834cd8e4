/*
 * Holds a parsed response: data carries a list of ManageItem name and action pairs together with a
 * now_action string, and a ManageItem can also be built directly from a name and an action.
 */
package com.quavatro.cyvozo.business.room.multilives.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class ManageItemModel extends BaseModel implements ProguardKeep {
    public ManageItemModelList data;

    public static class ManageItem extends BaseModel implements ProguardKeep {
        public String name;
        public String action;

        public ManageItem(String name, String action) {
            this.name = name;
            this.action = action;
        }
    }

    public static class ManageItemModelList extends BaseModel implements ProguardKeep {
        public List<ManageItem> item;
        public String now_action;
    }
}
