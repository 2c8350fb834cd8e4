/*
 * Result model extending BaseModel that adds only an audience count field.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 功能/作用：拉去频道直播，离开频道参数
 */
public class ChannelLiveResultModel extends BaseModel {
	public int audience_num;
}
