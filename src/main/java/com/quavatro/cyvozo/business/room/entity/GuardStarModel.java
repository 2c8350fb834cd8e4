/*
 * Response model that nests the payload two levels deep, as data.guard_star. GuardStarModel wraps
 * a DataBean, which wraps a GuardStarBean holding the values. Every field is private and reached
 * only through plain getters and setters with no checks or defaults. A caller must therefore
 * null-check getData() and then getGuard_star() before reading any value. Both nested classes are
 * Serializable along with the outer model.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class GuardStarModel extends BaseModel implements Serializable {

    /**
     * Null until set or filled in, so getData may return null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * May be null even when data is present.
         */
        private GuardStarBean guard_star;

        public GuardStarBean getGuard_star() {
            return guard_star;
        }

        public void setGuard_star(GuardStarBean guard_star) {
            this.guard_star = guard_star;
        }

        public static class GuardStarBean implements Serializable {

            /**
             * Carries no annotations; its fields are matched by their names as written.
             */
            private int uid;
            private String link;
            private String portrait;
            private String guard_pic;
            private String count_text;
            /**
             * Kept as an int rather than a boolean, so callers compare it against numeric values.
             */
            private int is_stealth;
            private int count;
            /**
             * Held separately from count, which sits alongside it in the same bean.
             */
            private int guard_and_fans_count;

            public String getCount_text() {
                return count_text;
            }

            public void setCount_text(String count_text) {
                this.count_text = count_text;
            }

            public int getIs_stealth() {
                return is_stealth;
            }

            public void setIs_stealth(int is_stealth) {
                this.is_stealth = is_stealth;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getPortrait() {
                return portrait;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public String getGuard_pic() {
                return guard_pic;
            }

            public void setGuard_pic(String guard_pic) {
                this.guard_pic = guard_pic;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getGuard_and_fans_count() {
                return guard_and_fans_count;
            }

            public void setGuard_and_fans_count(int guard_and_fans_count) {
                this.guard_and_fans_count = guard_and_fans_count;
            }
        }
    }
}
