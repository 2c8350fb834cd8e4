/*
 * Carries a list of serializable FuncItem entries, each with an integer type, two strings and two
 * boolean flags.
 */
package com.quavatro.cyvozo.imchat.call.net.resp;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CallChatShowResp extends BaseModel {

    /**
     * Not initialized here, so it stays null unless something fills it.
     */
    public ArrayList<FuncItem> data;

    public static class FuncItem implements Serializable {

        public int type;
        public String content;
        public String desc;
        public boolean display;
        public boolean lock_show;

    }

}
