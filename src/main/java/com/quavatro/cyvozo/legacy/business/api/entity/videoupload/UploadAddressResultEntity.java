/*
 * Gson-mapped response whose "response" key holds the list of UploadAddressEntity upload targets.
 * The list starts out empty.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.videoupload;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 新的上传接口封装
 */
public class UploadAddressResultEntity extends BaseModel {

    private static final long serialVersionUID = -1L;

    @SerializedName("response")
    public ArrayList<UploadAddressEntity> response = new ArrayList<>();
}
