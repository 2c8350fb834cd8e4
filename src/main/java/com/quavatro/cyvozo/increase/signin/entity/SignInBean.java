/*
 * Parsed task list for the sign-in dialog: tasks holds two groups under the JSON keys "2" and
 * "10", and each group is a list of items with status, description, sort order and awards.
 */
package com.quavatro.cyvozo.increase.signin.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class SignInBean extends BaseModel {
    /**
     * These values match ItemsBean.status; GiftViewHolder maps each one to an icon and a label,
     * and a value outside 0 to 2 matches none of them.
     */
    public static final int STATUS_CLOSED_OR_MISSED = 0;  // 未领取
    public static final int STATUS_CAN_SIGN_IN = 1; // 可领取
    public static final int STATUS_OPENED = 2; // 已领取

    public TasksBean tasks;

    public static class TasksBean implements ProguardKeep {
        /**
         * Java identifiers can't start with a digit, so SerializedName maps the numeric JSON keys
         * onto these fields.
         */
        @SerializedName("2")
        public TypeBean _$2;
        @SerializedName("10")
        public TypeBean _$10;

        public static class TypeBean implements ProguardKeep {
            public List<ItemsBean> items;

            public static class ItemsBean implements ProguardKeep {
                public int type;
                public int task_id;
                public int status;
                public String task_desc;
                public List<AwardBean> award;
                /**
                 * The dialog shows a special marker on sorts 2, 4 and 7, and the tracker sends
                 * this value as the day.
                 */
                public int task_sort;

                public static class AwardBean implements ProguardKeep {
                    public int award_num;
                    public String award_name;
                    public String award_icon;
                }
            }
        }
    }
}
