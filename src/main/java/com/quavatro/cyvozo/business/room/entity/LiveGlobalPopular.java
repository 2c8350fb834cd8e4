/*
 * Data for a global popup: a type tag, an icon resource, a display interval, text lines with their
 * colours, a web link, an expiry and a resident flag. An instance is either filled from a
 * JSONObject or built empty and set field by field. The JSON constructor treats every key as
 * required and reads them in a fixed order. It logs a parse failure instead of rethrowing it, so a
 * partly filled object can come back.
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

/**
 * 全局弹窗Model
 */

public class LiveGlobalPopular implements ProguardKeep, Serializable {


    /**
     * tp
     */
    public String tp;
    /**
     * icon_res
     */
    public int icon_res;
    /**
     * display_interval
     */
    public int display_interval;
    /**
     * content
     */
    public List<String> content;
    /**
     * h5_url
     */
    public String h5_url;
    /**
     * expiration_time
     */
    public int expiration_time;
    /**
     * 标题
     */
    public String title;
    /**
     * title_colors
     */
    public List<String> title_colors;
    /**
     * content_colors
     */
    public List<String> content_colors;
    /**
     * is_resident
     */
    public boolean is_resident;

    /**
     * Leaves every field at its default: strings and lists null, numbers 0 and is_resident false.
     */
    public LiveGlobalPopular() {
    }

    /**
     * Each get* call throws JSONException when its key is missing or holds the wrong type, and the
     * catch ends parsing at that point. Fields read before the failure keep their values, and
     * fields after it keep their defaults. For example, a missing "content_colors" leaves
     * content_colors an empty list, content null, expiration_time 0 and is_resident false, while
     * title_colors is filled.
     */
    public LiveGlobalPopular(JSONObject jsonObject) {
        try {
            tp = jsonObject.getString("tp");
            icon_res = jsonObject.getInt("icon_res");
            display_interval = jsonObject.getInt("display_interval");
            h5_url = jsonObject.getString("h5_url");
            title = jsonObject.getString("title");

            // Each list is created before its array is read, so a failure on that array leaves an
            // empty list rather than null.
            title_colors = new ArrayList<>();
            JSONArray jsonTitleColors = jsonObject.getJSONArray("title_colors");
            for (int i = 0; i < jsonTitleColors.length(); i++) {
                // Elements go through toString, so a number or nested object in the array is
                // stored as its text form.
                title_colors.add(jsonTitleColors.get(i).toString());
            }

            content_colors = new ArrayList<>();
            JSONArray jsonContentColors = jsonObject.getJSONArray("content_colors");
            for (int i = 0; i < jsonContentColors.length(); i++) {
                content_colors.add(jsonContentColors.get(i).toString());
            }

            content = new ArrayList<>();
            JSONArray jsonContent = jsonObject.getJSONArray("content");
            for (int i = 0; i < jsonContent.length(); i++) {
                content.add(jsonContent.get(i).toString());
            }

            expiration_time = jsonObject.getInt("expiration_time");
            is_resident = jsonObject.getBoolean("is_resident");
        } catch (JSONException e) {
            IKLog.errorWithThrowable(e, "JsonParseFromLink");
        }
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public int getIcon_res() {
        return icon_res;
    }

    public void setIcon_res(int icon_res) {
        this.icon_res = icon_res;
    }

    public int getDisplay_interval() {
        return display_interval;
    }

    public void setDisplay_interval(int display_interval) {
        this.display_interval = display_interval;
    }

    public List<String> getTitle_colors() {
        return title_colors;
    }

    public void setTitle_colors(List<String> title_colors) {
        this.title_colors = title_colors;
    }

    public List<String> getContent_colors() {
        return content_colors;
    }

    public void setContent_colors(List<String> content_colors) {
        this.content_colors = content_colors;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public int getExpiration_time() {
        return expiration_time;
    }

    public void setExpiration_time(int expiration_time) {
        this.expiration_time = expiration_time;
    }

    public boolean isIs_resident() {
        return is_resident;
    }

    public void setIs_resident(boolean is_resident) {
        this.is_resident = is_resident;
    }

}
