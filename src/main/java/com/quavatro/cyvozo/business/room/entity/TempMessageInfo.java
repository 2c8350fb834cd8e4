/*
 * Holds a duration value and a removal flag for one message entry.
 */
package com.quavatro.cyvozo.business.room.entity;

/** 
 * @Des 观众View上PubViewContainView上的礼物冲屏的数据模型
 */
public class TempMessageInfo {
	public int duration;
	public boolean isRemoved = false;
}
