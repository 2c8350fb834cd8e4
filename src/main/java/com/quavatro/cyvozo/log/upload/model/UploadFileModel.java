/*
 * Serializable per-file record holding a local path, type, base64 text, md5, length and task, plus
 * an UploadUrlEntity and an integer state that starts at 0. toString prints under a different
 * class label and leaves out the state, the URL entity and the task.
 */
package com.quavatro.cyvozo.log.upload.model;

import java.io.Serializable;

public class UploadFileModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int uploadState = 0;

    public UploadUrlEntity uploadUrlEntity;

    public String filePath;  //缓存文件
    public String type;
    public String base64;
    public String realMd5;
    public long length;

    public String task;

    @Override
    public String toString() {
        return "ReqUploadFileEntity{" +
                "cacheFilePath='" + filePath + '\'' +
                ", type='" + type + '\'' +
                ", base64='" + base64 + '\'' +
                ", md5='" + realMd5 + '\'' +
                ", length=" + length +
                '}';
    }
}
