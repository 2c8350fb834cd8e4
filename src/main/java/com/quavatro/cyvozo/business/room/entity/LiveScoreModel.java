/*
 * Score record with level, live id, score, user id and url, each bound by Gson to a JSON key of
 * the same name.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveScoreModel extends BaseModel {
    @SerializedName("level")
    public int level;
    @SerializedName("liveid")
    public String liveid;
    @SerializedName("score")
    public int score;
    @SerializedName("uid")
    public int uid;
    @SerializedName("url")
    public String url;
}
