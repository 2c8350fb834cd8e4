/*
 * Carries a batch of pushed red packets in bonus_list, which may be null; priority defaults to 10.
 */
package com.quavatro.cyvozo.business.room.proxy.toc.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * TocRedPacketModelList. 红包列表消息实体
 */
public class TocRedPacketModelList extends BaseModel {

    public int priority = 10;
    public ArrayList<TocRedPacketModel> bonus_list;
}
