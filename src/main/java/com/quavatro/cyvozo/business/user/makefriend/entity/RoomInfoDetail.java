/*
 * Room list response holding rooms, users and paging values. It can turn the rooms into typed
 * ItemData rows for a recycler list; the presenter stores those rows through
 * setInKeHolderModelList for the view to read.
 */
package com.quavatro.cyvozo.business.user.makefriend.entity;

import com.quavatro.inke.base.track.util.CollectionUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class RoomInfoDetail extends BaseModel implements ProguardKeep {
    /**
     * View type codes for ItemData rows; transformData uses only MY_ROOM_COLLECT_TYPE.
     */
    public static final int MY_ROOM_TITLE_TYPE = 1;
    public static final int MY_ROOM_TYPE = 2;
    public static final int MY_ROOM_COLLECT_TITLE_TYPE = 3;
    public static final int MY_ROOM_COLLECT_TYPE = 4;
    public static final int EMPYT_TYPE = 5;

    public List<RoomInfo> rooms;
    public List<UserModel> users;


    public int start;
    public int total;

    private List<ItemData> inKeHolderModelList;

    public List<ItemData> getInKeHolderModelList() {
        return inKeHolderModelList;
    }

    public void setInKeHolderModelList(List<ItemData> inKeHolderModelList) {
        this.inKeHolderModelList = inKeHolderModelList;
    }

    /**
     * Returns null, not an empty list, when rooms is null or empty. Null entries are skipped, so
     * rooms [A, null, B] gives two rows, both of type MY_ROOM_COLLECT_TYPE.
     */
    public List<ItemData> transformData() {
        if (!CollectionUtils.isEmpty(rooms)) {
            final int size = rooms.size();
            List<ItemData> data = new ArrayList<>(size);

            for (RoomInfo room : rooms) {
                if (room == null) {
                    continue;
                }
                ItemData model = new ItemData(RoomInfoDetail.MY_ROOM_COLLECT_TYPE, room);
                data.add(model);
            }
            return data;
        }
        return null;
    }
}
