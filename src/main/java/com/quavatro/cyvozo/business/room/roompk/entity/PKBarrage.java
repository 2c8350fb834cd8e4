/*
 * Payload saying whether barrage messages may be sent during a PK.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Function:PK弹幕可用实体
 */


public class PKBarrage implements ProguardKeep {
	public boolean enable;//是否可以发弹幕
}
