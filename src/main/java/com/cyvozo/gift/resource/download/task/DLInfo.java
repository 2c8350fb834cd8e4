/*
 * Mutable record of one download: source url, md5, target folder and file name, resume offset,
 * total length, percent progress and state code. DownloadTask reads it and updates it in place;
 * toString renders the whole object as JSON.
 */
package com.cyvozo.gift.resource.download.task;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.json.JsonUtils;

public class DLInfo implements ProguardKeep {
    public int type;
    public int priority = 0;
    public String url;
    public String md5;
    public String folder;
    private String tempFolder;
    public String fileName;
    public int state = 0;//0:初始 2:下载中 3:暂停 4:取消 5:完成 6:异常
    public int process;//1~100
    public long total;
    public long downloadLength = 0;
    public long lastDownloadSuccessLength = -1;
    public int maxRetry = 1;
    public boolean unzip = false;

    /**
     * Falls back to folder when no temp folder is set, whether null or empty, so downloads go
     * straight into folder by default.
     */
    public String getDownloadTempFolder(){
        if(TextUtils.isEmpty(tempFolder))
            return folder;
        return tempFolder;
    }

    public void setDownloadTempFolder(String path){
        tempFolder = path;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

}
