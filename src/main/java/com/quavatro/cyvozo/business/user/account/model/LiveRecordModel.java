/*
 * Data holder for one live or recorded room. It carries the title, image, host id, message and
 * stream addresses, playback and share urls, viewer count and city. It also holds the creation
 * time, duration in seconds, rotation and follow source.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveRecordModel extends BaseModel {

	public String id;

	/**
	 *房间标题
	 */
	public String name;

	/**
	 *房间图片
	 */
	public String image;

	/**
	 *房间主播
	 */
	public int creator;

	/**
	 *房间消息的地址（tcp）
	 */
	public String buz_addr;

	/**
	 *直播流的流地址（flv）
	 */
	public String stream_addr;

	/**
	 *回放地址
	 */
	public String record_url;

	/**
	 *在线观众人数
	 */
	public int online_users;

	/**
	 *用于分享的地址
	 */
	public String share_addr;

	/**
	 *房间聊天的消息地址（tcp），
	 */
	public String buz_url;

	/**
	 * 位置信息
	 */
	public String city;

	public String create_time;

	/**
	 * 直播时间
	 */
	public int record_seconds;

	/**
	 *旋转
	 */
	public int rotate;

	/**
	 *关注来源模块
	 */
	public int source;
}
