/*
 * Hint tip response whose text, colors, show time and position are mapped through Gson, plus a
 * locally set background resource.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RoomHintTipModel extends BaseModel {
    @SerializedName("c")
    public String c;//	消息文取

    @SerializedName("backgroud_color")
    public String backgroud_color;//	背景色

    @SerializedName("word_color")
    public String word_color;//	文字色

    @SerializedName("show_time")
    public int show_time;//	展示时长

    @SerializedName("pos")
    public String pos;//	展示位置

    /**
     * Has no SerializedName, so Gson matches it by the field name itself.
     */
    public int bgRes;
}
