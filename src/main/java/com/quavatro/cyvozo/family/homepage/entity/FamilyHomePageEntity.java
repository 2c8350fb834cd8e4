/*
 * Gson model of the family home page response: the family's profile, a button code, the chat room
 * state, and a list of guards, each a user with a live id and a live status. The BUTTON_ constants
 * are the codes FamilyHomeDataView.setOperationStatus turns into a label and a style.
 * FamilyHomeAnchorsView reads the guards and the guard counts from the same object.
 */
package com.quavatro.cyvozo.family.homepage.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class FamilyHomePageEntity extends BaseModel implements ProguardKeep{

    /**
     * FamilyHomeDataView shows 1 as a join button and 4 as a manage button, shows 2 and 3 in the
     * greyed applying style, and hides the button for 0 or any unknown code.
     */
    public static final int BUTTON_ADD = 1;
    public static final int BUTTON_APPLYING = 2;
    public static final int BUTTON_NORMAL = 0;
    public static final int BUTTON_FULL = 3;
    public static final int BUTTON_MANAGER = 4;

    @SerializedName("data")
    public HomePageData data;

    public static class HomePageData {

        @SerializedName("family")
        public FamilyInfo family;
        /**
         * Holds one of the BUTTON_ codes. It is stored as the operation button's tag, so a click
         * can branch on it later.
         */
        @SerializedName("button")
        public int button;
        /** The family chat room's state; 0 and 4 mean the room can be entered. */
        @SerializedName("room_status")
        public int roomStatus;
        @SerializedName("guards")
        public List<GuardEntry> guards;

        public static class GuardEntry {

            @SerializedName("user")
            public UserModel user;
            @SerializedName("live_id")
            public String liveId;
            @SerializedName("live_status")
            public int liveStatus;
        }

        public static class FamilyInfo {

            @SerializedName("id")
            public int familyId;
            @SerializedName("name")
            public String name;
            @SerializedName("avatar")
            public String avatar;
            @SerializedName("intro")
            public String intro;
            @SerializedName("members_capacity")
            public int membersCapacity;
            /**
             * membersSize over membersCapacity drives the home page progress bar and its text,
             * e.g. 12/50.
             */
            @SerializedName("members_size")
            public int membersSize;
            @SerializedName("guard_capacity")
            public int guardCapacity;
            @SerializedName("owner")
            public long owner;
            @SerializedName("chat_room_id")
            public String chatRoomId;
            @SerializedName("contribution")
            public long contribution;
            /**
             * Shown with guardCapacity as a count such as 3/5 on the guards panel.
             */
            @SerializedName("guard_size")
            public int guardSize;
            @SerializedName("user")
            public UserModel user;

        }
    }
}
