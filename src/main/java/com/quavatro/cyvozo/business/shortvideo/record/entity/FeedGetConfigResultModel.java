/*
 * Serializable result model for the feed configuration response, made of public fields to be
 * filled from the response. It holds top-level limits and switches, several nested guide objects,
 * and error fields. Each guide class reports itself enabled only when its string flag equals
 * ENABLE_ENABLE.
 */
package com.quavatro.cyvozo.business.shortvideo.record.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedGetConfigResultModel implements Serializable {

    public String video_record_params;

    /**
     * Both durations default to 0 until a value is assigned.
     */
    public int video_duration = 0, long_duration = 0;

    public int verify_enable = 0;
    public int chat_enable = 0;

    public String media_domain;

    public int pull_interval;
    public List<String> reply;
    /**
     * Unlike reply, which stays null until assigned, replys starts as an empty list, so callers
     * can iterate it without a null check.
     */
    public ArrayList<String> replys = new ArrayList<>();

    public String android_watermark;

    public String resource_domain;

    /**
     * Every nested isEnable() compares against this constant by calling equals on it. A null or
     * missing enable string therefore yields false instead of throwing, and so do values such as
     * "true" or "01".
     */
    public static final String ENABLE_ENABLE = "1";

    public int income_guide_enable;

    public String income_guide_url;

    /**
     * 通用引导
     */
    public Guide guide;

    /**
     * 首页引导
     */
    public HomepageGuide homepage_guide;

    /**
     * 视频页面引导
     */
    public VideoGuide video_guide;

    /**
     * 关注作者引导
     */
    public FollowAuthorGuide follow_author_guide;

    /**
     * 排行榜引导
     */
    public RankGuide rank_guide;

    /**
     * 审核中引导
     */
    public AuditGuide audit_guide;

    /**
     * 直播切入引导
     */
    public LiveCutGuide live_cut_guide;

    /**
     * 关注Tab提示
     */
    public FollowTabGuide follow_guide;

    /**
     * Error fields carried in the same model as the configuration data.
     */
    public int dm_error;
    public String error_msg;


    public String music_domain;

    /**
     * Kept as a long, not an int like the other numeric fields.
     */
    public long server_time;

    /**
     * 引导
     */
    public static class Guide implements Serializable {

        public String title;

        public String enable;

        public String display_second;

        /**
         * Case-sensitive exact match: "1" gives true, while " 1" and null give false.
         */
        public boolean isEnable() {
            return FeedGetConfigResultModel.ENABLE_ENABLE.equals(enable);
        }
    }

    public static class RankGuide implements Serializable {

        public String enable;

        public String uid;

        public boolean isEnable() {
            return FeedGetConfigResultModel.ENABLE_ENABLE.equals(enable);
        }

    }

    public static class FollowAuthorGuide implements Serializable {

        public String title;

        public String enable;

        public boolean isEnable() {
            return FeedGetConfigResultModel.ENABLE_ENABLE.equals(enable);
        }

    }

    public static class VideoGuide implements Serializable {

        public String title;

        public String enable;

        public boolean isEnable() {
            return FeedGetConfigResultModel.ENABLE_ENABLE.equals(enable);
        }

    }

    public static class HomepageGuide implements Serializable {

        public String title;

        public String enable;

        public boolean isEnable() {
            return FeedGetConfigResultModel.ENABLE_ENABLE.equals(enable);
        }
    }

    public static class AuditGuide implements Serializable {

        public String title;

        public String enable;

        public String uid;

        public boolean isEnable() {
            return FeedGetConfigResultModel.ENABLE_ENABLE.equals(enable);
        }

    }

    public static class FollowTabGuide implements Serializable {

        public String title;

        public String enable;

        /**
         * Kept as a raw string, with no parsing here.
         */
        public String position;

        public boolean isEnable() {
            return FeedGetConfigResultModel.ENABLE_ENABLE.equals(enable);
        }

    }

    public static class LiveCutGuide implements Serializable {

        public String title;

        public String enable;

        public boolean isEnable() {
            return FeedGetConfigResultModel.ENABLE_ENABLE.equals(enable);
        }

    }

}
