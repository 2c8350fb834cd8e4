/*
 * Serializable entry pairing a type string and resource id with a LiveModel.
 */
package com.quavatro.cyvozo.business.homehall.api.entity;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;

public class LiveInfo implements Serializable{
	public String type;
	public int resource_id;
	public LiveModel live_info;
}
