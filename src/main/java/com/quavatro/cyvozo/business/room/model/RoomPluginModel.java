/*
 * Response wrapper holding the room plugin list, one RoomPluginItemModel per entry.
 */
package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class RoomPluginModel extends BaseModel {
    public List<RoomPluginItemModel> plugins;
}
