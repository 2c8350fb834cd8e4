package com.quavatro.cyvozo.business.commercial.gain.idauth.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * This entity is to describe result of id card upload
 */

public class UploadIDcardRespModel extends BaseModel {

    /**
     * Has no SerializedName, so it binds by its field name; UploadCardData declares no fields.
     */
    public UploadCardData data;

    static class UploadCardData {
    }
}
