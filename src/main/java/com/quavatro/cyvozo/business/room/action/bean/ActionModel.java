/*
 * Response model for the room action list. data holds two lists of ActionItemModel, common and
 * time-limited, and each item carries text, images, a link, a time window and an integer selected
 * flag.
 */
package com.quavatro.cyvozo.business.room.action.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class ActionModel extends BaseModel {
    public ActionDataModel data;

    @Override
    public String toString() {
        return "ActionModel{data=" + this.data.toString() + '}';
    }

    public static class ActionDataModel implements ProguardKeep {
        public ArrayList<ActionItemModel> common_list;
        public ArrayList<ActionItemModel> time_limited_list;
    }

    public static class ActionItemModel implements ProguardKeep {
        public static final int ACTION_TAG = 3;
        public static final int COMMON_ACTION = 2;
        public static final int SELECT_ACTION = 1;
        public String desc;
        public String dynamic_msg;
        public String end_time;
        public String flag;
        public int id;
        public String img;
        public String link;
        public int selected;
        public String start_time;
        public String title;
        public int actionType;
        public int status;
        public boolean hasLine = true;

        /**
         * Only the value 1 counts as selected, and any other stored value reads as false;
         * setSelected writes back exactly 1 or 0.
         */
        public boolean isSelected() {
            return this.selected == 1;
        }

        public void setSelected(boolean selected) {
            this.selected = selected ? 1 : 0;
        }

        /**
         * Items match by id alone, so two items with the same id but different titles are
         * identical; a null on either side, even both, gives false.
         */
        public static boolean isIdentical(ActionItemModel item1, ActionItemModel item2) {
            return (item1 == null || item2 == null) ? false : item1.id == item2.id;
        }
    }
}
