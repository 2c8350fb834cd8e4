/*
 * Serializable holder of a file's type, md5, length and task strings.
 */
package com.quavatro.cyvozo.log.upload.model;

import java.io.Serializable;

public class ReqUploadUrlParamEntity implements Serializable {
    public String type;

    public String md5;

    public long length;

    public String task;
}
