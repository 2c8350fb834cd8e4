/*
 * Describes a live room's tag image: image address, live type and room id.
 */
package com.quavatro.cyvozo.sharecomponent.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveTagModel extends BaseModel {
    public String img;           // 标签图地址
    public String live_type;
    public String room_id;       // 房间ID
}
