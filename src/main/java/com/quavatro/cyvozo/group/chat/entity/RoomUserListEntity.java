/*
 * Room member list response that nests itself: data holds the items, the total count and the
 * online count.
 */
package com.quavatro.cyvozo.group.chat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 房间人员列表的实体
 */
public class RoomUserListEntity extends BaseModel implements ProguardKeep {
    public RoomUserListEntity data;

    public List<RoomUserEntity> item_list;
    public int total_count;
    public int online_num;

}
