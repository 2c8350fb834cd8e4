/*
 * Mutable box for one int, so a value can be changed through a shared reference.
 */
package com.quavatro.cyvozo.business.room.proxy.toc.model;

public class IntHolder {
	public int value = 0;

	public IntHolder(int value) {
		super();
		this.value = value;
	}
}
