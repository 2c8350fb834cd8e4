/*
 * Response wrapper whose data is a plain list of RoomListData, the same item type as
 * honey_room_list in EdenListDialogModel.
 */
package com.quavatro.cyvozo.business.audio.eden.room.enity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 拉取房主列表的接口 数据
 */

public class EdenRoomListChangeModel extends BaseModel implements ProguardKeep {

    public List<EdenListDialogModel.RoomListData> data;

}
