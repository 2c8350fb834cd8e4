/*
 * Carries a banner payload parsed from a JSON message. The constructor reads each field from the
 * nested "data" object with opt getters, so a key missing inside "data" gives an empty string or 0
 * instead of an exception. The json argument itself must not be null.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

import org.json.JSONObject;

public class BannerEvent {
    public String linkUrl;      //链接跳转地址
    public String resUrl;       //资源url
    public String title;        //标题
    public String content;      //内容
    public String titleStartColor;      //title字渐变起始色
    public String titleEndColor;        //title 字渐变结束色
    public String contentStartColor;     //内容字体渐变起始色
    public String contentEndColor;       //内容字体渐变结束色
    public int expTime;
    public int type;
    public String liveId;        //直播id

    public BannerEvent() {
    }

    public BannerEvent(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // When there is no "data" object at all, the String fields stay null rather than "", and
        // the ints stay 0.
        if (data == null) {
            return;
        }
        linkUrl = data.optString("link_url");
        resUrl = data.optString("res_url");
        title = data.optString("title");
        content = data.optString("content");
        titleStartColor = data.optString("title_start_color");
        titleEndColor = data.optString("title_end_color");
        contentStartColor = data.optString("content_start_color");
        contentEndColor = data.optString("content_end_color");
        expTime = data.optInt("exp_time");
        type = data.optInt("type");
        // This key is read as "liveid", with no underscore, unlike the other keys.
        liveId = data.optString("liveid");
    }
}
