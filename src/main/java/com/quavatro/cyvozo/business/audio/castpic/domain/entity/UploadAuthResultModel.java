/*
 * HTTP result model for an upload, with the find, channel, upload_url, resid, acess_id,
 * secret_key, token and url values read from the response.
 */
package com.quavatro.cyvozo.business.audio.castpic.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class UploadAuthResultModel extends BaseModel {

    public int find;
    public String channel;
    public String upload_url;
    public String resid;
    public String acess_id;
    public String secret_key;
    public String token;
    public String url;
}
