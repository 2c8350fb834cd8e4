/*
 * Wraps one serializable payload on BaseModel that holds content text and a link id string.
 */
package com.quavatro.cyvozo.imchat.call.net.resp;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class CallOutResp extends BaseModel {
    public CallOutResponse data;

    public static class CallOutResponse implements Serializable {
        public String content;
        public String linkid;
    }
}
