/*
 * Result model extending BaseModel that adds one integer stat code and a fixed serialization
 * version.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * join/quit接口，入、离房间记录结果
 *
 */
public class JoinRecordResult extends BaseModel {
	private static final long serialVersionUID = 1L;

	public int stat; // 0 成功
}
