/*
 * Describes one local file in an upload: its path, type, base64 content, MD5 and length. It also
 * keeps its upload state and retry count, plus the upload address returned for it.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.videoupload;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * 新的上传视频的实体封装
 */
public class ShortVideoUploadFileEntity implements ProguardKeep, Serializable {

    private static final long serialVersionUID = 1L;

    // 状态
    public int uploadState = 0;

    // 重试次数
    public int retryCount = 0;

    // 本地文件路径
    public String filePath;

    // 文件类型
    public String type;

    // base64
    public String base64;

    // 文件md5
    public String realMd5;

    // 文件长度
    public long length;

    // 返回的文件封装地址
    public UploadAddressEntity uploadAddressEntity;

    public String task;
    

    /**
     * Leaves out uploadState, retryCount and task, and labels filePath as cacheFilePath.
     */
    @Override
    public String toString() {
        return "ShortVideoUploadFileEntity{" + "cacheFilePath='" + filePath + '\'' + ", type='" + type + '\''
                + ", base64='" + base64 + '\'' + ", md5='" + realMd5 + "'" + ", length=" + length
                + ", uploadAddressEntity=" + uploadAddressEntity + '}';
    }
}
