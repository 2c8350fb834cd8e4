/*
 * Wraps a string-to-string map of request headers, created empty so it is not null after
 * construction.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.videoupload;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 新的上传接口内部的 Header 封装
 */
public class UploadAddressHeaderEntity implements Serializable {

    public HashMap<String, String> map = new HashMap<>();
}
