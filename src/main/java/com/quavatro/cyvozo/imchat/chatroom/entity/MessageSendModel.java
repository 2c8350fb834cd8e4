/*
 * Response model with a key defaulting to "0", a next flag, system time, rank and push limit, plus
 * messages kept as a JSONArray.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import org.json.JSONArray;

public class MessageSendModel extends BaseModel implements ProguardKeep {
    private static final long serialVersionUID = 1L;
    public static final int   MSG_PRIORITY = 5;
    public static final int   MSG_COMMON = 0;
    
    @SerializedName("key")
    public String key   = "0";
    @SerializedName("next")
    public boolean next;
    /**
     * Has no SerializedName, so Gson would map it by its field name.
     */
    public JSONArray arrayMsgs;
    @SerializedName("system_time")
    public String    system_time;
	
	@SerializedName("rank")
    public int rank;
	
    @SerializedName("push_limit")
    public int push_limit;
}
