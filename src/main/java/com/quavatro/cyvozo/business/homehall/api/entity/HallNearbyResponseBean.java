/*
 * Nearby-people response: paging and display values stored as ints, with the LiveInfo entries in
 * data.
 */
package com.quavatro.cyvozo.business.homehall.api.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class HallNearbyResponseBean extends BaseModel {

	public static final long serialVersionUID = 42L;

	public int has_more;

	public int expire_time;

	public int offset;

	public int show_recommend;

	public ArrayList<LiveInfo> data;
}
