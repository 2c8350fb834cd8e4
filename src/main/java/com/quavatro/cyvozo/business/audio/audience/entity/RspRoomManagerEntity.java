/*
 * Response listing a room's managers: one roomer plus admin and host lists, each entry a
 * RoomOwnerModel.
 */
package com.quavatro.cyvozo.business.audio.audience.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 描述:房间管理员返回实体
 */

public class RspRoomManagerEntity extends BaseModel {

    public RoomOwnerModel roomer;
    public List<RoomOwnerModel> admin;
    public List<RoomOwnerModel> host;

}
