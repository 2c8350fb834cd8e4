/*
 * Skin resource description: time window, zip and MD5, plus local flags and paths, both flags
 * starting false.
 */
package com.quavatro.cyvozo.business.skin.model.entity;

import java.io.Serializable;

public class SkinConfigEntity implements Serializable {
    public String start_time;
    public String end_time;
    public String resource_zip;
    public String resource_md5;

    public boolean isDownloadSuccess = false;
    public boolean isNeedDownload = false;
    public String zipLocalPath;
    public String unZipLocalPath;
}
