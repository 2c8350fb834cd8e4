/*
 * Stage update for an honour match: victory flag, area, stage, cooldown, tips and the winner.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;

/**
 * Function:荣誉赛阶段实例
 */


public class PKRStageEntity implements ProguardKeep {
	public int victory;//1表示胜利
	public int areaid;//1擂台赛(背景白) 2荣誉赛(背景黑)
	public String pkid;//本次对战id
	public int stage;//阶段
	public long cool_time;//冷却时间(秒)
	public String tp;
	public ArrayList<PKPlayTipEntiry> play_tip;//持续弹出气泡
	public Result result;

	/**
	 * True only when victory is exactly 1; 0, 2 or any other value counts as not won.
	 */
	public boolean isVictory() {
		return victory == 1;
	}

	/**
	 * Result block holding the winner's id.
	 */
	public static class Result {
		public int winner;
	}
}
