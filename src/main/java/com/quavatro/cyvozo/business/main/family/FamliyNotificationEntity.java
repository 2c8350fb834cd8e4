/*
 * Gson-mapped body of the family notification list response: a data block with a size, an unread
 * count and a list of items. Each item carries the applicant's nick and portrait, the family name,
 * a creation time and a status code. The STATUS_ constants are the status values the adapter
 * switches on to choose between showing the agree and refuse buttons or a status label.
 */
package com.quavatro.cyvozo.business.main.family;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class FamliyNotificationEntity extends BaseModel implements ProguardKeep {

    @SerializedName("data")
    public NotificationData data;

    /**
     * Status 0 is the only value for which the adapter shows the agree and refuse buttons; every
     * other listed status shows a label instead.
     */
    public final static int STATUS_NORMAL = 0;
    public final static int STATUS_AGREE = 1;
    public final static int STATUS_NO_AGREE = 2;
    public final static int STATUS_OTHER_HADNEL = 3;
    public final static int STATUS_FAIILURE = 4;

    public static class NotificationData {

        @SerializedName("size")
        public int size;

        /**
         * The fragment shows this number as the red point on the pager title, but only while no
         * mark-read has been requested.
         */
        @SerializedName("unread_num")
        public int unreadNum;

        @SerializedName("list")
        public List<NotificationItem> items;

        public static class NotificationItem {

            /**
             * Stored as an int and widened to long when the row passes it to handleApplyAction.
             */
            @SerializedName("id")
            public int id;

            @SerializedName("user")
            public UserInfo2 user;

            @SerializedName("status")
            public int status;

            /**
             * The adapter subtracts this from the current time in whole seconds, so it is treated
             * as seconds since the epoch.
             */
            @SerializedName("create_at")
            public long createTime;

            @SerializedName("family")
            public FamilyInfo family;

            public static class UserInfo2 {

                @SerializedName("nick")
                public String nick;

                @SerializedName("portrait")
                public String portrait;
            }

            public static class FamilyInfo {

                @SerializedName("name")
                public String name;
            }
        }
    }
}
