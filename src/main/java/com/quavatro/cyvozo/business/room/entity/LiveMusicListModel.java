/*
 * Response holding one classify_id and its children list of music models.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * <p>
 * 页面分类音乐列表model
 */

public class LiveMusicListModel extends BaseModel {
	public int classify_id;
	public List<LiveMusicModel> children;
}
