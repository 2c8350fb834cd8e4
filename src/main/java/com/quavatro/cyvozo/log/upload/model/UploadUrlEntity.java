/*
 * Serializable description of one upload target: HTTP method, header and form entities, url,
 * effect_url, md5 and a local file path. method, url and effect_url default to empty strings
 * rather than null, and toString leaves out the headers and form.
 */
package com.quavatro.cyvozo.log.upload.model;

import java.io.Serializable;

public class UploadUrlEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String fileLocalPath;
    public String method = "";
    public UploadUrlHeaderEntity headers;
    public UploadUrlFormEntity formModel;
    public String url = "";
    public String effect_url = "";
    public String md5;

    @Override
    public String toString() {
        return "UploadUrlEntity{" +
                "fileLocalPath='" + fileLocalPath + '\'' +
                ", method='" + method + '\'' +
                ", url='" + url + '\'' +
                ", effect_url='" + effect_url + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
