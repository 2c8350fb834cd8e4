/*
 * Verification details parsed from JSON. SerializedName maps server keys to the Java names, for
 * example real_name to realName, baike_zaonian to baikeExp and is_check to state. Besides these it
 * holds uid, phone, baikeUrl, an int authType and a list of videos.
 */
package com.quavatro.cyvozo.business.user.account.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VerifyInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("uid")
    public int uid;

    @SerializedName("real_name")
    public String realName;

    @SerializedName("phone")
    public String phone;

    @SerializedName("baike_url")
    public String baikeUrl;

    @SerializedName("baike_zaonian")
    public String baikeExp;

    @SerializedName("baike_yanyi")
    public String baikePerformance;

    @SerializedName("")
    public String baikeIntro; // 暂无

    @SerializedName("is_check")
    public int state;    // 0: 驳回, 1: 认证, 2: 认证中

    @SerializedName("auth_type")
    public int authType;

    /**
     * Set to an empty list, so a new instance never has null movies; parsing may replace it with
     * whatever the videos key holds.
     */
    @SerializedName("videos")
    public ArrayList<MovieInfo> movies = new ArrayList<VerifyInfo.MovieInfo>();

    /**
     * One video entry: video_cover, video_url, video_title and video_embed map to imgUrl, url,
     * title and embed.
     */
    public static class MovieInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("id")
        public int id;

        @SerializedName("video_cover")
        public String imgUrl;

        @SerializedName("video_url")
        public String url;

        @SerializedName("video_title")
        public String title;

        @SerializedName("video_embed")
        public String embed;
    }
}
