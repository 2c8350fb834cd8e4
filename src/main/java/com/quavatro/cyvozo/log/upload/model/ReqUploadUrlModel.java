/*
 * Serializable holder pairing a uid string with a list of UploadFileModel entries.
 */
package com.quavatro.cyvozo.log.upload.model;

import java.io.Serializable;
import java.util.List;

public class ReqUploadUrlModel implements Serializable {
    public String uid;

    public List<UploadFileModel> entityList;
}
