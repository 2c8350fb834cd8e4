package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * <p>
 * 直播间音乐列表model
 */

public class LiveMusicCategoryListModel extends BaseModel {
	/**
	 * item
	 */
	public List<LiveMusicCategoryModel> item;
}
