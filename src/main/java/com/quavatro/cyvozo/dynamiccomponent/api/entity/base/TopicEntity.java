/*
 * Topic model with id, name, subtitle, picture, video, camera direction and a feed list behind
 * getters and setters, identified by topicId. type decides isTopic, and isValid requires both id
 * and name.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.base.utils.text.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 动态话题model
 */
public class TopicEntity implements Serializable {

    /**
     * Values for camera_direction, which is stored as a String, so compare them with equals rather
     * than ==.
     */
    public static final String CAMERA_NO = "0";
    public static final String CAMERA_FRONT = "1";
    public static final String CAMERA_BACK = "2";

    public static final String TOPIC_TYPE_COMMON = "0";
    public static final String TOPIC_TYPE_SPECIAL = "1";

    private String topicId;
    private String type = "0";//0正常话题，1特殊话题
    private String subhead;//话题副标题
    private String topicName;
    private String topicInfo;
    private String topicPic;
    private int uv;

    private String camera_direction;//0默认 1前置摄像头 2，后置摄像头

    private String topicVideo;//话题视频链接

    private boolean topicPlayVideo;//话题是否播放视频

    /**
     * feeds starts null, and setFeeds stores the given list itself, so later changes to that list
     * show through getFeeds.
     */
    private List<FeedUserInfoModel> feeds;//话题动态列表

    private boolean checked;

    private boolean isTopic;

    private int adminUid;

    private String adminName;

    /**
     * A public int with its own getter and setter; nothing here ties it to type.
     */
    public int specialTopic = 0;

    public int getSpecialTopic() {
        return specialTopic;
    }

    public void setSpecialTopic(int specialTopic) {
        this.specialTopic = specialTopic;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(String topicInfo) {
        this.topicInfo = topicInfo;
    }

    public String getTopicPic() {
        return topicPic;
    }

    public void setTopicPic(String topicPic) {
        this.topicPic = topicPic;
    }

    public int getUv() {
        return uv;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public boolean isTopic() {
        // Only type "1", the TOPIC_TYPE_SPECIAL value, returns false; "0", null or any other
        // string returns true.
        return !"1".equals(type);
    }

    public String getCamera_direction() {
        return camera_direction;
    }

    public void setCamera_direction(String camera_direction) {
        this.camera_direction = camera_direction;
    }

    public String getTopicVideo() {
        return topicVideo;
    }

    public void setTopicVideo(String topicVideo) {
        this.topicVideo = topicVideo;
    }

    public List<FeedUserInfoModel> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<FeedUserInfoModel> feeds) {
        this.feeds = feeds;
    }

    public boolean isValid() {
        // The casts pick the CharSequence overload of StringUtils.isEmpty; both topicId and
        // topicName must pass it for the topic to count as valid.
        return !StringUtils.isEmpty((CharSequence) topicId) && !StringUtils.isEmpty((CharSequence) topicName);
    }

    /**
     * A public field with a getter but no setter, so it changes only through direct assignment;
     * default 0.
     */
    public int item_type=0;

    public int getItem_type() {
        return item_type;
    }

    public int getAdminUid() {
        return adminUid;
    }

    public void setAdminUid(int adminUid) {
        this.adminUid = adminUid;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain TopicEntity, even
        // with the same topicId.
        if (o == null || getClass() != o.getClass()) return false;
        TopicEntity entity = (TopicEntity) o;
        // Only topicId counts: two topics with null ids are equal, and differences in name or type
        // are ignored.
        return topicId != null ? topicId.equals(entity.topicId) : entity.topicId == null;
    }

    @Override
    public int hashCode() {
        // A null topicId hashes to 0, consistent with null ids being equal.
        return topicId != null ? topicId.hashCode() : 0;
    }
}
