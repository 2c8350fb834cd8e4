/*
 * One page of a packet's claim history, with the owner, total gold, description and list bounds.
 */
package com.quavatro.cyvozo.business.room.redpocket.model.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class RedPacketHistoryResultModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * An empty or null list adds no rows; on the first page it brings up the no-content message.
     */
    public ArrayList<RedPacketHistoryModel> history;

    /** 总列表长度*/
    public int total;

    /** 红包所属者*/
    public UserModel red_owner;

    /** 红包总额*/
    public int gold;

    /** 描述信息*/
    public String desc;

    /** 最初列表ID*/
    public int start_id;

    /** 最后列表ID*/
    public int end_id;

    public UserModel user;

    public long datetime;
}
