/*
 * Paged response model for a chat room's user list, carrying a total count, an offset, a has_next
 * flag and the items of this page. Each item holds a user plus integer identity, mute and online
 * codes.
 */
package com.quavatro.cyvozo.group.chat.bean;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class ChatRoomUserListBean extends BaseModel {

    public ChatRoomUserListDataBean data;

    public static class ChatRoomUserListDataBean implements ProguardKeep{
        public int total_count;
        public int offset;
        public boolean has_next;
        public List<UserBean> item_list;
    }

    public static class UserBean implements ProguardKeep{
        /**
         * Identity codes compared against identity; no other code is named here.
         */
        public static final int ANCHOR = 1;
        public static final int COMMANDER = 2;
        public static final int VICE_COMMANDER= 3;
        public int identity;
        public int is_forbidden;
        public int online_status;

        public UserModel user;

        /**
         * Only 0 means offline; any other online_status value counts as online.
         */
        public boolean isOffline(){
            return online_status == 0;
        }
        public boolean isForbidden(){
            // Only 1 counts as forbidden, and setForbidden writes back 1 or 0.
            return is_forbidden == 1;
        }

        public void setForbidden(boolean forbidden){
            is_forbidden = forbidden ? 1 : 0;
        }
    }
}
