/*
 * Plain field holder for a room status response: alive and status flags starting at -1 rather than
 * the int default 0, a version number, mute and guess states, lists of link and line models, a
 * pending request count, and seat and link types.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLineModel;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 功能/作用：直播时返回的一些直播状态值
 * 
 */
public class LiveStatModel extends BaseModel {
	public int alive = -1;// 通知其他人我的直播状态
	public int status = -1; // 直播状态
	public long version;
	public int mute; // 有其他人在直播间说话，该字段0-10之间
	public int guess_stat; // 是否开启猜拳功能(0表示未开启， 1表示已经开启)
	public List<LiveLinkModel> mker; // 连麦列表信息
	public int request_num; // 申请连麦的未处理请求数
	public int seat_type;
	public int link_type; //连麦类型
	public List<LiveLineModel> game_video_lines;
}
