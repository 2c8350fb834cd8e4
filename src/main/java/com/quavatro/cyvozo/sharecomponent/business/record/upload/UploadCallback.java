package com.quavatro.cyvozo.sharecomponent.business.record.upload;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.FeedUserInfoModel;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadParam;

/**
 * 上传回调接口.
 */

public interface UploadCallback {
    /**
     * 视频开始上传的回调.
     */
    void onUploadStart(ShortVideoUploadParam shortVideoUploadParam);

    /**
     * 传输进度.
     *
     * @param progress 0~100
     */
    void onProgress(int progress);

    /**
     * feed发布成功.
     */
    void onFeedPublished(FeedUserInfoModel feed);

    /**
     * 发生错误.
     */
    void onError(String errmsg);
}
