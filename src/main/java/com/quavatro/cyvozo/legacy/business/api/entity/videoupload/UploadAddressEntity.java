/*
 * Describes one upload target: the HTTP method, the request URL, the final URL after upload, and
 * the header and form maps. It also records the local file path and MD5 it was issued for.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.videoupload;

import java.io.Serializable;

/**
 * 新的上传接口封装
 */
public class UploadAddressEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    // 上传方式
    public String method = "";

    // 请求的url地址
    public String url = "";

    // 上传后的正式地址
    public String effect_url = "";

    // header参数
    public UploadAddressHeaderEntity headers;

    // form参数
    public UploadAddressFormEntity formModel;

    // 本地待上传的文件路径
    public String fileLocalPath;

    // 本地待上传的文件的md5
    public String md5;

    /**
     * Leaves out headers and formModel, so their map contents never appear in this string.
     */
    @Override
    public String toString() {
        return "UploadAddressEntity{" + "fileLocalPath='" + fileLocalPath + '\'' + ", method='"
                + method + '\'' + ", url='" + url + '\'' + ", effect_url='" + effect_url + '\''
                + ", md5='" + md5 + '\'' + '}';
    }
    

}
