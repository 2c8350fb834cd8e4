/*
 * Wraps a serializable payload on BaseModel that holds content text, a link id, and pull and push
 * address strings.
 */
package com.quavatro.cyvozo.imchat.call.net.resp;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

public class CallRrocessResp extends BaseModel {
    public CallRrocessResponse data;

    public static class CallRrocessResponse implements Serializable {
        public String content;
        public String linkid;
        public String pull_addr;
        public String push_addr;
    }
}
