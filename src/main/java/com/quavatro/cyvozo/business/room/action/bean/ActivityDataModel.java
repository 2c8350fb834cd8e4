/*
 * Response model for the activity list that ActivityDataRepository loads. data holds all_list and
 * selected_list of ActivityItemData, whose fields match ActionModel's items plus act_type.
 * isSelected, setSelected and isIdentical behave as they do in ActionModel.ActionItemModel.
 */
package com.quavatro.cyvozo.business.room.action.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class ActivityDataModel extends BaseModel {
    public ActivityData data;

    public static class ActivityData implements ProguardKeep {
        public ArrayList<ActivityItemData> all_list;
        public ArrayList<ActivityItemData> selected_list;
    }

    public static class ActivityItemData implements ProguardKeep {
        public static final int ACTION_TAG = 3;
        public static final int COMMON_ACTION = 2;
        public static final int SELECT_ACTION = 1;
        /**
         * STATUS_SELECTED and STATUS_UNSELECTED equal the 1 and 0 that setSelected stores and
         * isSelected tests.
         */
        public static final int STATUS_SELECTED = 1;
        public static final int STATUS_UNSELECTED = 0;
        public static final int TYPE_LIMIT_TIME = 1;
        public static final int TYPE_ROUTINE = 2;
        public int act_type;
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

        public boolean isSelected() {
            return this.selected == 1;
        }

        public void setSelected(boolean selected) {
            this.selected = selected ? 1 : 0;
        }

        /**
         * Returns the raw act_type with no mapping onto the TYPE_ constants.
         */
        public int getActivityType() {
            return this.act_type;
        }

        /**
         * Compares ids only; a null argument on either side, including both, yields false.
         */
        public static boolean isIdentical(ActivityItemData item1, ActivityItemData item2) {
            return (item1 == null || item2 == null) ? false : item1.id == item2.id;
        }
    }
}
