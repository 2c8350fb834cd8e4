/*
 * One resource entry of an upload-token request, filled by deserializing the caller's JSON array.
 */
package com.quavatro.cyvozo.business.shortvideo.upload.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class ReqUploadTokenParamEntity implements ProguardKeep, Serializable {
    public String md5;
    public String type;
    public long length;
    public String task;
}
