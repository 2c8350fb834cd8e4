/*
 * PK first-blood payload naming the user, their portrait, a resource, the host uid and whether the
 * user is a fan.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Function:PK首杀实体
 */

public class PKFirstBloodEntity implements ProguardKeep {
	public int id;//uid
	public String portrait;//头像
	public String resource;
	public int liver_id;//主播uid
	/**
	 * Per the field comment, 1 means not a fan and 0 means a fan.
	 */
	public int stranger;//1非粉丝0粉丝

	/**
	 * Prints the int id inside quotes, for example id='42', so the output does not reveal the
	 * field's type.
	 */
	@Override
	public String toString() {
		return "PKFirstBloodEntity{" +
				"id='" + id + '\'' +
				", portrait='" + portrait + '\'' +
				", resource='" + resource + '\'' +
				", liver_id=" + liver_id +
				", stranger=" + stranger +
				'}';
	}
}
