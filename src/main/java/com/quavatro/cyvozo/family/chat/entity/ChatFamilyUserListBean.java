/*
 * Holds a parsed family chat member-list response: one page of members with a total count, where
 * each member has a user, a contribution, an identity code and a speaking status that the helper
 * methods read and overwrite in place.
 */
package com.quavatro.cyvozo.family.chat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class ChatFamilyUserListBean extends BaseModel {
    public ChatFamilyUserListDataBean data;

    public static class ChatFamilyUserListDataBean implements ProguardKeep {
        public int total;
        public int size;
        public int visit_identity;
        public List<UserBean> list;
    }

    public static class UserBean implements ProguardKeep {
        public UserModel user;
        public int contribution;
        /**
         * Codes used by the helpers: 2 is manager, 3 is master, and cancelManager writes 1.
         */
        public int identity;
        /**
         * 1 marks a muted member and enableSpeak writes 0; any other value reads as not muted.
         */
        public int status;

        public boolean isDisSpeak() {
            return this.status == 1;
        }

        public void disSpeak() {
            this.status = 1;
        }

        public void enableSpeak() {
            this.status = 0;
        }

        public boolean isManager() {
            return this.identity == 2;
        }

        public void setManager() {
            this.identity = 2;
        }

        public void cancelManager() {
            this.identity = 1;
        }

        public boolean isMaster() {
            return this.identity == 3;
        }
    }
}
