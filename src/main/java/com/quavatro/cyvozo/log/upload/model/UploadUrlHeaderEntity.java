package com.quavatro.cyvozo.log.upload.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Header fields for an upload; the map is created eagerly so callers can put into it without a null
 * check.
 */
public class UploadUrlHeaderEntity implements Serializable {

    public HashMap<String, String> map;

    public UploadUrlHeaderEntity() {
        map = new HashMap<>();
    }
}
