/*
 * Wraps a single serializable payload on BaseModel that holds content text, a link id string and
 * an integer status.
 */
package com.quavatro.cyvozo.imchat.call.net.resp;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class CallLinkStatusResp extends BaseModel {
    public CallLinkStatusResponse data;

    public static class CallLinkStatusResponse implements Serializable {
        public String content;
        public String linkid;
        public int status;
    }
}
