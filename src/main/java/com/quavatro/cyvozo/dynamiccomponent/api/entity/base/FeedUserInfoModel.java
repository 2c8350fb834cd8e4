/*
 * Model of one feed post with its owner, counters and display fields, identified by the pair uid
 * and feedId for equality and hashing. The inner FeedInfo takes uid and feedId from its enclosing
 * model when it is built, so it must be created through an existing model instance.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class FeedUserInfoModel extends BaseModel{

    private static final long serialVersionUID = 1L;

    /**
     * 用户详细信息
     */
    public UserModel owner_info = null;

    public int uid = 0;
    public String nickname = "";
    public long feedId = 0;

    /**
     * Non-static inner class, so each FeedInfo holds a reference to the FeedUserInfoModel that
     * created it, as in model.new FeedInfo(url).
     */
    public class FeedInfo implements Serializable {
        public int uid;
        public String gif_url;
        /**
         * Copied from the outer feedId when the FeedInfo is built; later changes to the model's
         * feedId do not reach it.
         */
        public long feed_id = feedId;
        public int channel;
        public int bundle;
        public int bundle_effect_id;

        public FeedInfo(String sUrl) {
            // uid is copied the same way; channel, bundle and bundle_effect_id stay 0.
            this.uid = FeedUserInfoModel.this.uid;
            this.gif_url = sUrl;
        }
    }

    public int source;

    public String portrait = "";
    public boolean is_del = false;
    public String content = "";//动态文字
    public long ctime = 0;
    public long viewCount = 0;//浏览量
    public long likeCount = 0;//点赞总数
    public String distance;
    public int is_liked;
    public String relation = "";
    public int category;
    public String color;

    public int rotate;

    public String liveId = "";
    public String title = "";
    public String location = "";
    public String tokenId = "";
    public String is_recommend = "0";
    public String desc = "";
    public int verified;
    public int type = 0;
    public int commentsCount = 0;
    public int income = 0;

    public int feed_type;
    public String topicId;
    public String topicName;

    @Override
    public String toString() {
        // Prints most fields, with string values in single quotes; source is not included. Strings
        // with an empty default print as '', while distance, topicId, topicName and color print as
        // null until set.
        return "FeedUserInfoModel{" +
                "owner_info=" + owner_info +
                ", uid=" + uid +
                ", nickname='" + nickname + '\'' +
                ", feedId=" + feedId +
                ", portrait='" + portrait + '\'' +
                ", is_del=" + is_del +
                ", content='" + content + '\'' +
                ", ctime=" + ctime +
                ", viewCount=" + viewCount +
                ", likeCount=" + likeCount +
                ", distance='" + distance + '\'' +
                ", is_liked=" + is_liked +
                ", relation='" + relation + '\'' +
                ", rotate=" + rotate +
                ", liveId='" + liveId + '\'' +
                ", title='" + title + '\'' +
                ", location='" + location + '\'' +
                ", tokenId='" + tokenId + '\'' +
                ", is_recommend='" + is_recommend + '\'' +
                ", desc='" + desc + '\'' +
                ", verified=" + verified +
                ", type=" + type +
                ", commentsCount=" + commentsCount +
                ", income=" + income +
                ", feed_type=" + feed_type +
                ", topicId='" + topicId + '\'' +
                ", topicName='" + topicName + '\'' +
                ", category=" + category +
                ", color='" + color + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeedUserInfoModel)) return false;

        FeedUserInfoModel that = (FeedUserInfoModel) o;

        // Only uid and feedId matter; two models with the same pair but different content or
        // counters compare equal.
        if (uid != that.uid) return false;
        return feedId == that.feedId;
    }

    @Override
    public int hashCode() {
        int result = uid;
        // Folds the 64-bit feedId into 32 bits by an XOR of its halves. Example: uid 5 and feedId
        // 7 give 5*31 + 7 = 162.
        result = 31 * result + (int) (feedId ^ (feedId >>> 32));
        return result;
    }

    public boolean isDemo() {
        // Category 10 marks the demo case; any other category returns false.
        return 10 == category;
    }

    /**
     * 是否是官方
     */
    public boolean isOfficial() {
        // source defaults to 0, so a model without it set is not official.
        return source == 1;
    }
}
