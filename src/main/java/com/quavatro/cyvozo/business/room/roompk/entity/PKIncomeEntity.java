/*
 * Income and lead state during a PK: reward list, leading side, combo count, and the attack wave.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * Function:荣誉赛匹配成功实体
 */

public class PKIncomeEntity implements ProguardKeep {
	/**
	 * Reward entries, of type PKReward, in the order the server sends them.
	 */
	public List<PKReward> income;
	public int kill_lead_uid;//领先方UID
	public int kill_time;//对方主播余血连击数
	public String attack_wave_state;//自己主播当前血槽状态

	/**
	 * 当前波次id
	 */
	public int attack_wave_id;
}
