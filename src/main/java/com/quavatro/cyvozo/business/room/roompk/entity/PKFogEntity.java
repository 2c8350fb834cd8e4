/*
 * Fog payload sent as a PK opens: tips, barrage switch, troop timing, area type, countdowns and
 * the pk id. PKStartEntity extends it.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;

/**
 * Function:PK开头战雾Entity
 */

public class PKFogEntity implements ProguardKeep {

	public String tp;//雾起
	/**
	 * Bubble tips shown during the match.
	 */
	public ArrayList<PKPlayTipEntiry> play_tip;
	public PKBarrage pk_barrage;//是否支持弹幕
	public int pk_mul_kill_time;//多出兵时间（秒）
	public int areaid;//1擂台赛(背景白)2荣誉赛(背景黑或接口取)
	public long countdown;//每次出兵的倒计时
	/**
	 * Animation countdown kept beside countdown; the shown code gives no unit.
	 */
	public long animation_cd;
	public long pkid;
}
