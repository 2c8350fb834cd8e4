/*
 * Energy state from the server: current energy, recovery countdown interval, and the next recovery
 * value.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * Function:能量获取Entity
 */


public class PKEnergyEntity extends BaseModel implements ProguardKeep {
	public int energy;//能量
	public int nterval;//恢复倒计时间隔
	public int next_recover;//下次恢复
}
