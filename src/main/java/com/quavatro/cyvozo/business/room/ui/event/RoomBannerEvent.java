/*
 * Holds banner display data: colors, images, text, a link and timing values. The JSON constructor
 * copies each key in the list below into a typed field. Missing keys never throw, because every
 * field is read with org.json opt getters. The no-argument constructor leaves every field at its
 * Java default, for callers that fill the fields themselves.
 */
package com.quavatro.cyvozo.business.room.ui.event;

import org.json.JSONObject;

public class RoomBannerEvent {
//    server_time
//    duration_total
//    duration
//    title_text
//    title_text_color
//    bg_start_color
//    bg_end_color
//    bg_img
//    icon_img
//    link
//    animation_swith
//    animation_event_time

    public long serverTime;
    public int durationTotal;
    public int duration;
    public String titleText;
    public String titleTextColor;
    public String bgStartColor;
    public String bgEndColor;
    public String bgImg;
    public String iconImg;
    public String link;
    public String animationSwitch;
    public int animationEventTime;

    /**
     * optLong and optInt give 0 for a missing or non-numeric key, and optString gives an empty
     * string for a missing key. For example, JSON containing only duration 30 yields duration 30,
     * durationTotal 0 and titleText "".
     */
    public RoomBannerEvent(JSONObject bannerJsonObj) {
        serverTime = bannerJsonObj.optLong("server_time");
        durationTotal = bannerJsonObj.optInt("duration_total");
        duration = bannerJsonObj.optInt("duration");
        titleText = bannerJsonObj.optString("title_text");
        titleTextColor = bannerJsonObj.optString("title_text_color");
        bgStartColor = bannerJsonObj.optString("bg_start_color");
        bgEndColor = bannerJsonObj.optString("bg_end_color");
        bgImg = bannerJsonObj.optString("bg_img");
        iconImg = bannerJsonObj.optString("icon_img");
        link = bannerJsonObj.optString("link");
        // Reads the key exactly as spelled in the list above, which differs from the field name,
        // so the key string must match the incoming JSON and not the field.
        animationSwitch = bannerJsonObj.optString("animation_swith");
        animationEventTime = bannerJsonObj.optInt("animation_event_time");
    }

    /**
     * Leaves the numeric fields at 0 and the String fields null, unlike the JSON constructor,
     * which never leaves a String field null.
     */
    public RoomBannerEvent() {

    }
}
