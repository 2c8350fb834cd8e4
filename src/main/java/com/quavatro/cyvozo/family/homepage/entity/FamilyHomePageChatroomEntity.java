/*
 * Gson model of the family chat room card. The top level holds the data object and, beside it, an
 * error toast string. The data object holds the room's info, an is_news flag and a list of
 * statement fragments, each with text, a color string and an alpha value. The room info carries
 * the room id, name, portrait, online count, a slot value and the last message time, given both as
 * a string and as an int.
 */
package com.quavatro.cyvozo.family.homepage.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class FamilyHomePageChatroomEntity extends BaseModel implements ProguardKeep {

    @SerializedName("data")
    public DataBean data;

    /**
     * This sits at the top level, next to data, not inside it.
     */
    @SerializedName("error_toast")
    public String errorToast;

    public static class DataBean implements ProguardKeep{

        @SerializedName("room_info")
        public RoomInfoBean roomInfo;
        @SerializedName("is_news")
        public int isNews;
        @SerializedName("statement_info")
        public List<StatementInfoBean> statementInfo;

        public static class RoomInfoBean implements ProguardKeep{

            @SerializedName("room_id")
            public long roomId;
            @SerializedName("chat_room_name")
            public String chatRoomName;
            @SerializedName("portrait")
            public String portrait;
            @SerializedName("online_num")
            public int onlineNum;
            @SerializedName("slot")
            public int slot;
            @SerializedName("last_msg_time")
            public String lastMsgTime;
            @SerializedName("last_msg_time_int")
            public int lastMsgTimeInt;
        }

        public static class StatementInfoBean implements ProguardKeep{

            @SerializedName("c")
            public String c;
            @SerializedName("c_color")
            public String cColor;
            @SerializedName("c_alpha")
            public int cAlpha;
        }
    }
}
