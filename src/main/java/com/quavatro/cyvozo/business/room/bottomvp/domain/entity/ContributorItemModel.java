/*
 * Gson-mapped reply body for one page of contributors: the page's start offset and count, plus a
 * list of ContributionsBean entries. Each entry holds a hide flag, a contribution value and the
 * contributing user. JSON keys come from the SerializedName strings, so the Java fields can be
 * renamed, but those strings must match the server's keys.
 */
package com.quavatro.cyvozo.business.room.bottomvp.domain.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class ContributorItemModel extends BaseModel {
    @SerializedName("count")
    private int count;
    @SerializedName("contributions")
    private List<ContributionsBean> contributions;
    @SerializedName("start")
    private int start;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public List<ContributionsBean> getContributions() {
        return contributions;
    }

    public void setContributions(List<ContributionsBean> contributions) {
        this.contributions = contributions;
    }

    /**
     * Each entry is parsed from one element of the contributions array and is handed to the
     * presenter's list as it is.
     */
    public static class ContributionsBean extends BaseModel {
        @SerializedName("hide")
        private int hide;
        @SerializedName("contribution")
        private int contribution;
        @SerializedName("user")
        private UserModel user;

        public int getContribution() {
            return contribution;
        }

        public void setContribution(int contribution) {
            this.contribution = contribution;
        }

        public int getHide() {
            return hide;
        }

        public void setHide(int hide) {
            this.hide = hide;
        }

        public UserModel getUser() {
            return user;
        }

        public void setUser(UserModel user) {
            this.user = user;
        }
    }


}
