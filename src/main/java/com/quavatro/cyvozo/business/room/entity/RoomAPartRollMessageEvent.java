/*
 * Holds one rolling banner message: texts, colors, a link, timing values and resident settings.
 * The JSON constructor reads each key in a fixed order and stops at the first one that fails. The
 * no-argument constructor leaves every field at its default for callers that fill fields directly.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomAPartRollMessageEvent implements ProguardKeep,Serializable {
    public String tp;//	跑马灯tp
    public List<String> content;//	跑马灯文案
    public int display_interval;//	展示间隔时间
    public int expiration_time;//	过期时间（秒）
    public String h5_url;//	跳转链接
    public int icon_res;//	图标资源
    public boolean is_resident;//	常驻
    public int message_id;//	标识码
    public int resident_display_interval;//	常驻展示间隔
    public int zero_widget_resident_time;//	常驻持续时间
    public List<String> content_colors;//文案色值
    public List<String> title_colors;//标题色值
    public String title;//标题

    /**
     * The JSON constructor never sets it, so it stays false unless assigned.
     */
    public boolean isGoldLoveView;


    public RoomAPartRollMessageEvent() {
    }


    /**
     * data must not be null, since only JSONException is caught. Every key is required. On the
     * first missing or mistyped key, the remaining keys are skipped and their fields keep
     * defaults. For example, with no "title_colors" key, the fields read before it (tp through
     * title) are set, title_colors is an empty list, content_colors and content stay null, and
     * every int and boolean after them stays 0 or false.
     */
    public RoomAPartRollMessageEvent(JSONObject data) {
        try {
            tp = data.getString("tp");
            message_id = data.getInt("message_id");
            icon_res = data.getInt("icon_res");
            display_interval = data.getInt("display_interval");
            h5_url = data.getString("h5_url");
            title = data.getString("title");
            title_colors = new ArrayList<>();
            JSONArray titleColorsArry = data.getJSONArray("title_colors");
            for (int i = 0; i < titleColorsArry.length(); i++) {
                // Each entry is turned into text with toString, so a JSON number becomes its
                // digits and a JSON null entry becomes the string "null".
                title_colors.add(titleColorsArry.get(i).toString());
            }
            content_colors = new ArrayList<>();
            JSONArray colorsArry = data.getJSONArray("content_colors");
            for (int i = 0; i < colorsArry.length(); i++) {
                content_colors.add(colorsArry.get(i).toString());
            }
            content = new ArrayList<>();
            JSONArray contentArry = data.getJSONArray("content");
            for (int i = 0; i < contentArry.length(); i++) {
                content.add(contentArry.get(i).toString());
            }
            // These four scalars are read last, so any earlier failure leaves them at 0 or false.
            resident_display_interval = data.getInt("resident_display_interval");
            expiration_time = data.getInt("expiration_time");
            is_resident = data.getBoolean("is_resident");
            zero_widget_resident_time = data.getInt("zero_widget_resident_time");

        } catch (JSONException e) {
            IKLog.errorWithThrowable(e, "JsonParseFromLink");
        }

    }
}
