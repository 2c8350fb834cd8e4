/*
 * Serializable entry pairing a creator UserModel with a list of LiveModel items, both null until
 * assigned, with a fixed serialization version.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;
import java.util.List;

/**
 * 功能/作用：各个聊天室频道
 */
public class LiveFansKtvModel implements Serializable {

	private static final long serialVersionUID = 4184337467732816644L;

	public UserModel creator;// 主播用户信息

	public List<LiveModel> live_lists;
	
}
