/*
 * Message packet mapped by Gson. The keys "ms", "dest", "userid", "liveid" and "p" bind to these
 * fields. publicMessages starts as an empty list.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕消息实体类
 *
 */
public class LiveMessageEntity {

    @SerializedName("ms")
    public List<PublicMessage> publicMessages = new ArrayList<PublicMessage>();
    @SerializedName("dest")
    public int dest;
    @SerializedName("userid")
    public int userid;
    @SerializedName("liveid")
    public String liveid;

    @SerializedName("p")
    public String p;
}
