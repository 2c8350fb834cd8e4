/*
 * Holds one push message and lets it travel between Android components as a Parcelable or through
 * Java serialization, with toString rendering it as JSON via JsonUtils. The Parcel constructor and
 * writeToParcel handle every field in one shared order, and the nested LiveInfo, Alert and
 * PrefixBean types repeat that pattern for their own fields, so a field added, removed or moved
 * must change both methods of its type in the same way. The string constants hold message kind and
 * tag values; none is read inside this class.
 */
package com.quavatro.cyvozo.business.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.stream.SDKStreamResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushModel implements Parcelable, ProguardKeep, Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across compatible field
     * changes.
     */
    private static final long serialVersionUID = -8268152195856307222L;

    public String push_channel;

    /**
     * 发送到push_channel的id
     */
    public String push_channel_msg_id;
    /**
     * 表示下游字段的配置信息
     */
    public String client_config = "";
    public String cmd = "";
    public String type = "";
    public String abs = "";
    public String link = "";
    public int sys;
    /**
     * Deprecated private fields like this one, msgid, logid and needack have no accessors here but
     * still hold their slots in the parcel order, so dropping one means editing both parcel
     * methods.
     */
    @Deprecated
    private String badge = "";
    public String user = "";
    @Deprecated
    private String msgid = "";
    public int status;

    public int msg_type;
    @Deprecated
    private String logid = "";
    /**
     * An int, written with writeInt; server_time is the one long field and the only one using
     * writeLong.
     */
    public int timestamp;
    public String taskid;
    public int task_id;
    public int task_type;
    public String obj_json;
    @Deprecated
    private boolean needack;

    public String title; // 任务标题
    public String subtitle; // 任务描述
    public String image_url; // 任务图标

    public LiveInfo live_info; // 连麦详情
    public Alert alert; // ios的apns payload 标准格式
    public int sender; // 发送者uid

    public String md5;
    public String data;
    public int uid;
    public int inside_show;

    public long server_time;

    //counter
    public int duration_total;    //有效性时间
    public int duration;    //倒计时时间


    // 弹窗
    public String title_text;
    public String title_text_color;
    public String bg_start_color;
    public String bg_end_color;
    public String bg_img;
    public String icon_img;
    public String animation_swith;
    public int animation_event_time;

    /**
     * Starts empty, but the parcel constructor replaces it with the list read back, which is null
     * when null was written.
     */
    public ArrayList<String> rand = new ArrayList<String>();
    /**
     * Elements are rebuilt with SDKStreamResult.CREATOR, so that type must stay Parcelable.
     */
    public List<SDKStreamResult> info = new ArrayList<SDKStreamResult>();

    public String busi_type = "";    // sdk直播的业务类型

    // 直播间广播
    public String extra_style; //样式
    public String extra_text; //文案
    public String extra_color; //文案颜色
    public String extra_link; //点击跳转链接

    //礼物连击
    public String pop_limit;
    public boolean is_display; //是否显示
    public String jump_link;//跳转

    /**
     * SerializedName pins the JSON key to prefix, so renaming the field does not change the JSON
     * mapping.
     */
    @SerializedName("prefix")
    public PrefixBean prefix;

    //sid 刷新
    public static final String SID_REFRESH = "sid_refresh";

    /**
     * Values for kinds of push message; nothing in this class compares against them.
     */
    public static final String PUSH_TYPE_USER = "user";
    public static final String PUSH_TYPE_LINK = "link";
    public static final String PUSH_TYPE_DIAGNOSIS = "diagnosis";
    public static final String PUSH_TYPE_POP = "popup";
    public static final String PUSH_TYPE_SERVICE = "service";
    public static final String PUSH_TYPE_MESSAGE = "msg";
    public static final String PUSH_TYPE_TASK = "task";
    public static final String PUSH_TYPE_SDK = "sdk";
    public static final String PUSH_TYPE_LINKNEW = "linknew";
    public static final String PUSH_TYPE_VIDEO = "video";
    public static final String PUSH_TYPE_FAMILY_NOTIFY = "family_notify";
    public static final String PUSH_TYPE_FEED_NOTIFY = "feed_notify";

    //消息推送标签
    public static final String PUSH_AUTO_LINK_RESULT = "auto_link_result";
    public static final String LIVE_GROWTH = "live_growth";

    //pop banner
    public static final String PUSH_TYPE_POP_ENTRANCE = "pop_entrance";
    public static final String COMMON_LINK = "multiple_extra";
    public static final String PLUG_TIMER_COUNTER = "plug_timer_counter";

    /**
     * Leaves every field at its declared default: empty strings where initialised, empty rand and
     * info lists, null or zero elsewhere.
     */
    public PushModel() {
    }

    /**
     * Must read in exactly the order and types writeToParcel writes; one mismatch shifts every
     * later value, such as reading an int where a string was written.
     */
    protected PushModel(Parcel in) {
        push_channel = in.readString();
        push_channel_msg_id = in.readString();
        client_config = in.readString();
        cmd = in.readString();
        type = in.readString();
        abs = in.readString();
        link = in.readString();
        sys = in.readInt();
        badge = in.readString();
        user = in.readString();
        msgid = in.readString();
        status = in.readInt();
        msg_type = in.readInt();
        logid = in.readString();
        timestamp = in.readInt();
        taskid = in.readString();
        task_id = in.readInt();
        task_type = in.readInt();
        obj_json = in.readString();
        // A byte 1 written for true reads back as true because any non-zero byte counts.
        needack = in.readByte() != 0;
        title = in.readString();
        subtitle = in.readString();
        image_url = in.readString();
        // readParcelable uses the nested class's loader to find its CREATOR; a null written here
        // reads back as null.
        live_info = in.readParcelable(LiveInfo.class.getClassLoader());
        alert = in.readParcelable(Alert.class.getClassLoader());
        sender = in.readInt();
        md5 = in.readString();
        data = in.readString();
        uid = in.readInt();
        inside_show = in.readInt();
        server_time = in.readLong();
        duration_total = in.readInt();
        duration = in.readInt();
        title_text = in.readString();
        title_text_color = in.readString();
        bg_start_color = in.readString();
        bg_end_color = in.readString();
        bg_img = in.readString();
        icon_img = in.readString();
        animation_swith = in.readString();
        animation_event_time = in.readInt();
        rand = in.createStringArrayList();
        info = in.createTypedArrayList(SDKStreamResult.CREATOR);
        busi_type = in.readString();
        extra_style = in.readString();
        extra_text = in.readString();
        extra_color = in.readString();
        extra_link = in.readString();
        pop_limit = in.readString();
        is_display = in.readByte() != 0;
        jump_link = in.readString();
        prefix = in.readParcelable(PrefixBean.class.getClassLoader());
    }

    /**
     * Android's Parcel machinery looks up this public static CREATOR to rebuild PushModel
     * instances and arrays.
     */
    public static final Creator<PushModel> CREATOR = new Creator<PushModel>() {
        @Override
        public PushModel createFromParcel(Parcel in) {
            return new PushModel(in);
        }

        @Override
        public PushModel[] newArray(int size) {
            return new PushModel[size];
        }
    };

    @Override
    public String toString() {
        // Returns the object's JSON form rather than the default class-and-hash string, so logs
        // show field values.
        return JsonUtils.toJson(this);
    }

    /**
     * This sequence is the contract with the Parcel constructor: strings, ints, one long, two
     * booleans as bytes, two lists and three nested parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(push_channel);
        dest.writeString(push_channel_msg_id);
        dest.writeString(client_config);
        dest.writeString(cmd);
        dest.writeString(type);
        dest.writeString(abs);
        dest.writeString(link);
        dest.writeInt(sys);
        dest.writeString(badge);
        dest.writeString(user);
        dest.writeString(msgid);
        dest.writeInt(status);
        dest.writeInt(msg_type);
        dest.writeString(logid);
        dest.writeInt(timestamp);
        dest.writeString(taskid);
        dest.writeInt(task_id);
        dest.writeInt(task_type);
        dest.writeString(obj_json);
        dest.writeByte(needack ? (byte) 1 : (byte) 0);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(image_url);
        // Nested objects go through their own writeToParcel with the same flags.
        dest.writeParcelable(live_info, flags);
        dest.writeParcelable(alert, flags);
        dest.writeInt(sender);
        dest.writeString(md5);
        dest.writeString(data);
        dest.writeInt(uid);
        dest.writeInt(inside_show);
        dest.writeLong(server_time);
        dest.writeInt(duration_total);
        dest.writeInt(duration);
        dest.writeString(title_text);
        dest.writeString(title_text_color);
        dest.writeString(bg_start_color);
        dest.writeString(bg_end_color);
        dest.writeString(bg_img);
        dest.writeString(icon_img);
        dest.writeString(animation_swith);
        dest.writeInt(animation_event_time);
        // rand is a string list and info a typed list; the constructor mirrors these with
        // createStringArrayList and createTypedArrayList.
        dest.writeStringList(rand);
        dest.writeTypedList(info);
        dest.writeString(busi_type);
        dest.writeString(extra_style);
        dest.writeString(extra_text);
        dest.writeString(extra_color);
        dest.writeString(extra_link);
        dest.writeString(pop_limit);
        dest.writeByte(is_display ? (byte) 1 : (byte) 0);
        dest.writeString(jump_link);
        dest.writeParcelable(prefix, flags);
    }

    @Override
    public int describeContents() {
        // 0 says the flattened data holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Nested record parceled field by field; its constructor and writeToParcel share one order of
     * seven fields.
     */
    public static class LiveInfo implements Parcelable, ProguardKeep, Serializable {
        public String nick;
        public int gender;
        public String liveid;
        public String friend_rand_id;
        public int id;
        public String portrait;
        public int agree;

        /**
         * Read order nick, gender, liveid, friend_rand_id, id, portrait, agree matches
         * writeToParcel below.
         */
        protected LiveInfo(Parcel in) {
            nick = in.readString();
            gender = in.readInt();
            liveid = in.readString();
            friend_rand_id = in.readString();
            id = in.readInt();
            portrait = in.readString();
            agree = in.readInt();
        }

        public LiveInfo() {
        }

        /**
         * Lets PushModel's parcel constructor rebuild LiveInfo through readParcelable.
         */
        public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
            @Override
            public LiveInfo createFromParcel(Parcel in) {
                return new LiveInfo(in);
            }

            @Override
            public LiveInfo[] newArray(int size) {
                return new LiveInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nick);
            dest.writeInt(gender);
            dest.writeString(liveid);
            dest.writeString(friend_rand_id);
            dest.writeInt(id);
            dest.writeString(portrait);
            dest.writeInt(agree);
        }
    }

    /**
     * Nested holder of image, title and body strings, parceled in that order in both directions.
     */
    public static class Alert implements Parcelable, ProguardKeep, Serializable {
        public String image;
        public String title;
        public String body;

        protected Alert(Parcel in) {
            image = in.readString();
            title = in.readString();
            body = in.readString();
        }

        public Alert() {
        }

        public static final Creator<Alert> CREATOR = new Creator<Alert>() {
            @Override
            public Alert createFromParcel(Parcel in) {
                return new Alert(in);
            }

            @Override
            public Alert[] newArray(int size) {
                return new Alert[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(image);
            dest.writeString(title);
            dest.writeString(body);
        }
    }

    /**
     * SerializedName maps the snake_case keys text_color and content_color onto camelCase fields;
     * the other three keys match their field names.
     */
    public static class PrefixBean implements Parcelable, Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("text_color")
        public String textColor;
        @SerializedName("content")
        public String content;
        @SerializedName("content_color")
        public String contentColor;
        @SerializedName("img")
        public String img;


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order text, textColor, content, contentColor, img must match the Parcel constructor
         * below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(textColor);
            dest.writeString(content);
            dest.writeString(contentColor);
            dest.writeString(img);
        }

        public PrefixBean() {
        }

        /**
         * Reads the five strings back in the order writeToParcel wrote them.
         */
        protected PrefixBean(Parcel in) {
            text = in.readString();
            textColor = in.readString();
            content = in.readString();
            contentColor = in.readString();
            img = in.readString();
        }

        /**
         * Lets readParcelable in PushModel rebuild a PrefixBean, given PrefixBean's class loader.
         */
        public static final Creator<PrefixBean> CREATOR = new Creator<PrefixBean>() {
            @Override
            public PrefixBean createFromParcel(Parcel in) {
                return new PrefixBean(in);
            }

            @Override
            public PrefixBean[] newArray(int size) {
                return new PrefixBean[size];
            }
        };
    }
}
