/*
 * Reward box status reply: a RewardIcon describing the box, plus the local polling duration in
 * expire_time.
 */
package com.quavatro.cyvozo.business.game.live.rocket;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 宝箱状态
 *
 */
public class GameRewardStatusModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	public RewardIcon icon;

	public int expire_time;    // 本地轮询时长
}
