/*
 * Describes a broadcast notice shown in a room. It holds the content as colored text pieces,
 * background colors, sender and receiver details, an optional button and what a click does. The
 * class only holds data. Its single method decides whether all three images of the special head
 * icon are present.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通用房间内公告类
 */
public class RoomLiveNotice implements Serializable {

    public int bc_type;//广播类型
    /**
     * type 跳转方式
     */
    public int type;
    /**
     * What a click on the notice does ("act"), one of the ACTION constants.
     */
    public int actionType;

    /**
     * Values for actionType. ACTION_JUMP_URL and ACTION_ALL_STATION_BROADCAST both equal 2, so a
     * test for 2 matches either name.
     */
    public static final int ACTION_CAN_NOT_CLICK = 0;    //点击后不可以跳转
    public static final int ACTION_JUMP_ROOM = 1; //送礼物跳房间，房间内点击跳转到当前直播房间
    public static final int ACTION_JUMP_URL = 2; //点击跳url地址，即跳到H5
    public static final int ACTION_ALL_STATION_BROADCAST = 2; //送礼物全站跳转
    public static final int ACTION_JUMP_NINE = 3; //点击跳url地址，即跳到炫九页
    public static final int ACTION_PIC_BROADCAST = 4; //纯文字(图片)跳转广播
    /**
     * Broadcast kinds 1 and 2, plus 99 for gift room broadcasts. They are plain ints, and no field
     * here is limited to them.
     */
    public static final int TYPE_ROOM_BROADCAST = 1;
    public static final int TYPE_STATION_BROADCAST = 2;
    public static final int TYPE_ROOM_BROADCAST_GIFT = 99;

    /**
     * A gradient list sits beside three single color strings; nothing here keeps the two forms in
     * step.
     */
    public ArrayList<String> bgColors;//渐变色
    public String bgMiddleColor;
    public String bgStartColor;
    public String bgEndColor;
    /**
     * The white list holds strings while the black list holds integers, and this class never
     * consults either.
     */
    public ArrayList<String> whiteList;//白名单
    public ArrayList<Integer> blackList;//黑名单
    /**
     * Each piece carries its text, color and a type string. ConColor's constants name three types:
     * gift_icon, text and number.
     */
    public ArrayList<ConColor> contentAndColor;//文字内容及颜色

    public static class ConColor implements Serializable{
        public static final String ICONTYPE = "gift_icon";
        public static final String TEXTTYPE = "text";
        public static final String NUMTYPE = "number";
        public String c;//文本内容
        public String cl;//文字颜色
        public String type;//字段类型
        public int resId;

        @Override
        public String toString() {
            // Prints all four fields, quoting the three strings.
            return "ConColor{" +
                    "c='" + c + '\'' +
                    ", cl='" + cl + '\'' +
                    ", type='" + type + '\'' +
                    ", resId=" + resId +
                    '}';
        }
    }
    /**
     * Stays null until assigned. ButtonInfo keeps the label and both colors as strings.
     */
    public ButtonInfo button;//按钮信息

    public static class ButtonInfo implements Serializable{
        public String text;//按钮显示文字
        public String text_color;//按钮文字颜色
        public String bk_color;//按钮背景色

    }


    public int src;//广播发送者id
    public String c_icon_url;//发送者头像地址
    public HeadIcon c_head_icon;
    public int c_res_id;
    public String href;//跳转url
    public int userid;//系统广播房间用户id

    public UserModel senderInfo;//发送者信息
    public ReceiverInfo mReceiverInfo;//接受者房间信息
    /**
     * Room data kept for jumping to the live room, alongside mReceiverInfo's liveid and stream
     * fields.
     */
    public LiveModel live; //跳转直播间使用

    public String template_id;

    public int stayTime;

    public SpecialHeadIcon special_c_head_icon;

    /**
     * type is an int, and the HEAD_ICON_TYPE constants below number the kinds 1 to 3.
     */
    public static class HeadIcon implements Serializable {
        public String url;
        public int type;
    }
    public static class SpecialHeadIcon implements Serializable {
        public String img_1;
        public String img_2;
        public String img_3;
    }

    public static final int HEAD_ICON_TYPE_INNER = 1; // 内嵌
    public static final int HEAD_ICON_TYPE_CONVEX = 2; // 凸
    public static final int HEAD_ICON_TYPE_CONVEX_BIG = 3; // 大凸

    /**
     * True only when the special icon object exists and all three images pass the non-empty check.
     * A single empty image, such as img_3, makes it false.
     */
    public boolean isShowSpecialHeadIcon() {
        return special_c_head_icon != null
                    && (!StringUtils.isEmpty(special_c_head_icon.img_1)
                    && !StringUtils.isEmpty(special_c_head_icon.img_2)
                    && !StringUtils.isEmpty(special_c_head_icon.img_3));
    }
}
