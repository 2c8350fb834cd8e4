/*
 * Result model extending BaseModel whose nested data object carries a single stream address
 * string.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class VrStreamUrlModel extends BaseModel {
	public Data data;

	public class Data {
		public String stream_addr;
	}
}
