/*
 * One bubble tip: text c, background colour and alpha.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

/**
 * Function:PK气泡实体
 */

public class PKPlayTipEntiry {
	public String c_color;//背景色
	public double c_alpha;//透明度
	public String c;
}
