/*
 * Contract between the nearby filter view and its host: the host supplies sub-tabs, registers a
 * listener for tab, filter and sub-entrance events, and can query the chosen gender and new-user
 * flag or close the panel.
 */
package com.quavatro.cyvozo.business.neighbour.view.nearbyfilter;

import com.quavatro.cyvozo.business.neighbour.entity.SubtabsEntity;

import java.util.List;

public interface ILiveFilter {

    interface FilterConditionsListener {
        /**
         * 二级tabs选中事件
         */
        void onTabSelected(SubtabsEntity.Item tabInfo);

        /**
         * "周边"tab 上的筛选 筛选条件变化（性别、新秀）
         */
        void onConditionsChanged(SubtabsEntity.Item tabInfo, GENDER sex, boolean newUser);

        /**
         * "周边"tab 跳转子场景:地区排行榜、家园派对、...
         */
        void onSubEntrance(SUB_ENTRANCE sub_entrance);
    }

    /**
     * value is the label returned by toString; tag is the string saved to preferences and matched
     * against radio button tags.
     */
    enum GENDER {
        ALL("性别", "all", 0),
        FEMALE("女", "female", 1),
        MALE("男", "male", 2);

        private String value = null;
        private String tag = "all";
        private int code;

        GENDER(String v, String t, int c) {
            value = v;
            tag = t;
            code = c;
        }

        /**
         * Maps a saved tag back to a constant; any tag that matches no case, such as "null",
         * yields ALL.
         */
        public static GENDER getDenderWithTag(String tag) {

            GENDER sex = ALL;
            switch (tag) {
                case "all":
                    sex = ALL;
                    break;
                case "male":
                    sex = MALE;
                    break;
                case "female":
                    sex = FEMALE;
                    break;
            }
            return sex;
        }

        @Override
        public String toString() {
            return value;
        }

        public String tag() {
            return tag;
        }

        public int code() {
            return code;
        }

    }

    enum SUB_ENTRANCE {
        DISTRICT_RANKING,   // 地区排行榜
        HOME_PARTY,         // 家园派对

    }


    void setupTabs(List<SubtabsEntity.Item> subs, SubtabsEntity.Item sub);

    void setOnFilterConditionsChangedListener(FilterConditionsListener oberver);

    GENDER getSelectedGender();

    boolean isNewUserOnly();

    /**
     * Returns whether an open panel was closed.
     */
    boolean dismissConditions();

}
