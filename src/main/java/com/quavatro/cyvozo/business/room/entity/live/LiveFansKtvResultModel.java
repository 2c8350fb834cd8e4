/*
 * Result model extending BaseModel whose live field holds a list of LiveFansKtvModel entries, with
 * a fixed serialization version.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 功能/作用：各个聊天室频道三个些直播
 */
public class LiveFansKtvResultModel extends BaseModel {

	private static final long serialVersionUID = -1861810492793861825L;

	public List<LiveFansKtvModel> live;
	
}
