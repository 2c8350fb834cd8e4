/*
 * Holds two integer ids and three URL strings as public fields on top of BaseModel.
 */
package com.quavatro.cyvozo.imchat.call.net.resp;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class CallChatResResp extends BaseModel {

    public int call_res_id;
    public int listen_res_id;
    public String waiting_url;
    public String listen_url;
    public String background_url;

}
