/*
 * Serializable response holding an error code, a message and a list of UploadUrlEntity; the list
 * starts empty, and isSuccess is true only when dm_error is 0.
 */
package com.quavatro.cyvozo.log.upload.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadUrlResultEntity implements Serializable {

    private static final long serialVersionUID = -1L;
    public int dm_error;
    public String error_msg;
    public ArrayList<UploadUrlEntity> response;

    public UploadUrlResultEntity() {
        response = new ArrayList<UploadUrlEntity>();
    }

    public boolean isSuccess() {
        return dm_error == 0;
    }
}
