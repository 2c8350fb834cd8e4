/*
 * Bundles what is sent with a short-video upload: source files, recording source, title, sizes,
 * bit rates, password, topic, effect and music settings, and track details. One constructor fills
 * the main fields and the other fills only the source and uid; everything else is written directly
 * to the public fields. equals and hashCode treat two params as the same upload when their
 * recording sources match and their first files have equal base64 content.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.videoupload;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.TopicEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 上传视频时，需要上传的参数实体类封装
 */
public class ShortVideoUploadParam implements Serializable {

    // 上传的原始文件
    public List<ShortVideoUploadFileEntity> entityList;

    // 视频来源
    public String videoFrom;

    // 上传视频的录制来源
    public String videoRecordSource = "SHORT_VIDEO_RECORD_FROM_COMMON";

    // 标题
    public String title;

    public String duration;

    public String rawMd5;

    public int originalWidth = 0;
    
    public int originalHeight = 0;

    public int bit_rate = 0;

    public int height = 0;
    public int width = 0;

    public int source_bit_rate = 0;
    public int source_hight = 0;
    public int source_weight = 0;

    // 观看密码
    public String flag;

    // 存草稿
    public String isSave;

    // 链接地址
    public String focal;

    // 选中的话题
    public TopicEntity topicEntity;

    /**
     * Returns null when no topic is selected, rather than dereferencing a null topicEntity.
     */
    public String getTopicId() {
        if (topicEntity != null) {
            return topicEntity.getTopicId();
        }
        return null;
    }

    // 描述
    public String desc;

    public String color;

    public String res_id;

    /**
     * 上传视频的轨道参数
     */
    public TrackUploadParam trackUploadParam = null;

    // 速度
    public String speed = "0";

    // 是否倒放
    public String rever = "0";

    // 服务器策略信息
    public String policy = "";

    public String origin_uid = "";

    // 贴纸信息
    public String sticker = "";

    // 选中的字幕
    public String caption = "";

    // 选中的镜头特效
    public String visual_effect = "";

    // 美颜滤镜
    public String useFilter = "0";

    // 直播间id
    public String live_id = "";

    public String uid;

    // 歌曲id
    public String songid;

    public String tuyaAndWaterPath = null;

    /**
     * @param videoFrom  ：视频来源
     * @param flag       ：观看密码
     * @param topicEntity: 选中的话题
     */
    public ShortVideoUploadParam(String videoRecordSource, String videoFrom, String flag,
            TopicEntity topicEntity, List<ShortVideoUploadFileEntity> entityList, int uid) {
        this.videoRecordSource = videoRecordSource;
        this.videoFrom = videoFrom;
        this.flag = flag;
        this.topicEntity = topicEntity;
        this.entityList = entityList;
        // uid is stored as its decimal string, so 1024 becomes "1024".
        this.uid = String.valueOf(uid);
    }

    /**
     * This constructor keeps the default recording source "SHORT_VIDEO_RECORD_FROM_COMMON". The
     * other constructor overwrites it with whatever is passed, including null.
     */
    public ShortVideoUploadParam(String videoFrom, int uid) {
        this.videoFrom = videoFrom;
        this.uid = String.valueOf(uid);
    }

    /**
     * Only videoRecordSource and the first file's base64 are compared. Title, topic, uid and every
     * other field are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ShortVideoUploadParam other = (ShortVideoUploadParam) obj;
        // A null videoRecordSource on this side falls through to the final return false. Such an
        // instance then equals only itself, through the reference check above.
        if (videoRecordSource != null) {
            if (other.videoRecordSource != null) {
                if (!videoRecordSource.equals(other.videoRecordSource)) {
                    return false;
                } else {
                    // If either file list is empty, the two are unequal even when the sources
                    // match.
                    if (CollectionUtils.isEmpty(this.entityList) || CollectionUtils.isEmpty(other.entityList)) {
                        return false;
                    } else {
                        // For example, sources "A" and "A" with first-file base64 "x" and "x" give
                        // true. A null base64 on this side gives false even if the other side's is
                        // also null.
                        if (this.entityList.get(0).base64 == null) {
                            return false;
                        } else {
                            return this.entityList.get(0).base64
                                    .equals(other.entityList.get(0).base64);
                        }
                    }
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Hashes only the first file's base64, or returns 0 for an empty list or a null base64. Any
     * two objects that equals accepts share the same non-null base64, so they always get the same
     * hash.
     */
    @Override
    public int hashCode() {
        if (CollectionUtils.isEmpty(this.entityList)) {
            return 0;
        } else {
            if (this.entityList.get(0).base64 == null) {
                return 0;
            } else {
                return this.entityList.get(0).base64.hashCode();
            }
        }
    }

}
