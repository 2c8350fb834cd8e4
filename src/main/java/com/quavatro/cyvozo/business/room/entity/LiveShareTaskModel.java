/*
 * Share task data with four server fields mapped by Gson. isFromShareResoult starts false and
 * delay starts at 0 until set.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveShareTaskModel extends BaseModel {
    @SerializedName("task_status")
    public int task_status; // 任务状态:1 表示已经完成。2 表示未完成。
    @SerializedName("user_status")
    public int user_status; // 用户领取状态:1 表示已可领取。2 表示已领取
    @SerializedName("share_desc")
    public String share_desc; // 分享描述
    @SerializedName("button_desc")
    public String button_desc; // 按钮描述
    @SerializedName("isFromShareResoult")
    public boolean isFromShareResoult =false;
    public int delay=0;
}
